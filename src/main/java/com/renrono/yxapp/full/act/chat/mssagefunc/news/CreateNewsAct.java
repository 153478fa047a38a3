/*
 * Reuses CreateTwAct's screen logic through its hooks: it swaps the layout, title and adapter. Its
 * publish builds a NewsMsg and hands it to ShareNewsCommitService instead of posting the news
 * itself. The screen closes right after starting the service, so the upload continues after the
 * screen is gone.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.mssagefunc.tw.CreateTwAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.tw.NewsGridViewAdapter;
import com.renrono.yxapp.full.model.news.NewsMsg;
import com.renrono.yxapp.full.service.ShareNewsCommitService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

/**
 * Shares a news item (title, optional link "url", pictures) into the room "gno"; ShareNewsCommitService
 * uploads the pictures and posts it. Picking pictures works as in CreateTwAct.
 */
public class CreateNewsAct extends CreateTwAct {
    private EditText et_title, et_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass sets the layout from layout(), so these views exist once super.onCreate
        // returns.
        et_title = (EditText) findViewById(R.id.et_title);
        et_url = (EditText) findViewById(R.id.et_url);
        if (getIntent().getStringExtra("url") != null) {
            et_url.setText(getIntent().getStringExtra("url"));
        }
    }

    @Override
    protected int layout() {
        return R.layout.act_create_news;
    }

    @Override
    protected int title() {
        return R.string.lb_publish_news;
    }

    @Override
    protected BaseAdapter makeAdapter() {
        // Called from CreateTwAct.onCreate before this class's fields are set; it shares the
        // images list, add tile included.
        return new NewsGridViewAdapter(this, images, ImageUtil.getImageOptionsInstance());
    }

    @Override
    protected void publish() {
        String title = et_title.getText().toString().trim();
        // The title is the only required field; the link and the pictures may be empty.
        if (StringUtils.isEmpty(title)) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_news_title_empty));
            return;
        }
        NewsMsg news = new NewsMsg();
        news.setGno(getIntent().getStringExtra("gno"));
        news.setTitle(title);
        news.setUrl(et_url.getText().toString().trim());
        // pictures() drops the add tile, so only real paths are sent.
        news.setPaths(pictures());
        Intent commit = new Intent(mContext, ShareNewsCommitService.class);
        commit.putExtra("gno", news.getGno());
        commit.putExtra("news", news);
        startService(commit);
        finish();
    }
}
