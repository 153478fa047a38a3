package com.renrono.yxapp.full.act.recomment.theme;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.recomment.RecommentFmt;

/**
 * A topic of the feed ("title", from a post's #topic#; "gno", the post's group): "#topic#" in the
 * title bar over the feed's posts of that topic.
 */
public class RecommentThemeAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recomment_theme);
        initView("#" + getIntent().getStringExtra("title") + "#", (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        if (savedInstanceState == null) {
            RecommentFmt fmt = new RecommentFmt();
            fmt.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_theme, fmt).commit();
        }
    }
}
