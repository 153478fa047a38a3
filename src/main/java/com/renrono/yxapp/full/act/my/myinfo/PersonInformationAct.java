/*
 * Fills the profile fields from the passed user, or from the stored profile when none is passed,
 * and posts a trimmed nickname when save is tapped. saveHandler copies the nickname the server
 * returns onto the stored profile, broadcasts the change and closes the screen; on failure the
 * screen stays open with the typed text.
 */
package com.renrono.yxapp.full.act.my.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;

/**
 * The user's own profile (extra "user"): head, nickname and phone. A changed nickname is saved on
 * the server and in the stored profile, and the screens showing it are told (ACTION_EDIT_NICK).
 */
public class PersonInformationAct extends BaseAct {
    private static final String TAG = "PersonInformationAct";
    private EditText et_nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_information);
        initView(getString(R.string.lb_person_info), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        LoginUser user = (LoginUser) getIntent().getSerializableExtra("user");
        // Without the extra the stored profile is used; if that is missing too, head, nickname and
        // phone stay blank.
        if (user == null) {
            user = UserProfileDao.getLoginUserInfo(mApp.db);
        }
        et_nick = (EditText) findViewById(R.id.et_nick);
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getImg(), (ImageView) findViewById(R.id.iv_head),
                    ImageUtil.getHeadFOptionsInstance());
            et_nick.setText(user.getNm());
            ((TextView) findViewById(R.id.tv_phone)).setText(user.getMp());
        }
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.lb_save);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nm = et_nick.getText().toString().trim();
                // Spaces alone trim to empty and are refused, so the server never gets a blank
                // nickname.
                if (StringUtils.isEmpty(nm)) {
                    DialogUtils.showMessage(mContext, getString(R.string.lb_input_error));
                    return;
                }
                DialogUtils.showProgress(TAG, mContext, "", false);
                RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/uNm");
                params.addBodyParameter("nm", nm);
                HttpUtil.getInstance().HttpPost(params, saveHandler, null, null);
            }
        });
    }

    private final Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed on every reply, success or not.
            DialogUtils.disProgress(TAG);
            LoginUser result = msg.what == 0 && msg.obj != null ? LoginUser.fromJson(msg.obj.toString()) : null;
            if (result != null && "0".equals(result.getError())) {
                // The stored profile is reloaded instead of reusing the screen's user, so only its
                // nickname changes and everything else stored stays as it is.
                LoginUser stored = UserProfileDao.getLoginUserInfo(mApp.db);
                // With no stored profile nothing is saved, but the broadcast and the success
                // message still follow.
                if (stored != null) {
                    // The nickname comes from the server's reply, not from the field, so the
                    // stored value matches what the server kept.
                    stored.setNm(result.getNm());
                    UserProfileDao.saveLoginUserInfo(mApp.db, stored);
                }
                // Sent after the save, so a receiver that reads the stored profile finds the new
                // nickname.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("com.renrono.yxapp.full.action.ACTION_EDIT_NICK"));
                DialogUtils.showMessage(mContext, getString(R.string.lb_save_seccess));
                finish();
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.lb_submit_fail));
            }
        }
    };
}
