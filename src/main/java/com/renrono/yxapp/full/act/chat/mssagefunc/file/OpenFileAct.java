/*
 * Shows one file passed in the intent, with its name and an optional icon, and opens its address
 * in another app through a view intent.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.file;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.model.MyFile;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * A shared file ("file", a MyFile): its icon and name, and a button that hands its address to an
 * app that can show it.
 */
public class OpenFileAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_open_file);
        initView(getString(R.string.lb_open_file_title), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        final MyFile file = (MyFile) getIntent().getSerializableExtra("file");
        // Without a file there is nothing to show, so the screen closes before any view is filled.
        if (file == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(file.getNm());
        // An empty icon leaves the image view as the layout sets it.
        if (!StringUtils.isEmpty(file.getIcon())) {
            ImageLoader.getInstance().displayImage(file.getIcon(), (ImageView) findViewById(R.id.iv_img),
                    ImageUtil.getImageOptionsInstance());
        }
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address goes through Uri.parse unchanged; the app the system picks
                    // decides how to open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.getUrlName())));
                } catch (ActivityNotFoundException e) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                }
            }
        });
    }
}
