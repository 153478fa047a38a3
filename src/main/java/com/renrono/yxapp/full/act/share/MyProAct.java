package com.renrono.yxapp.full.act.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;

/**
 * "Share to my products" for a post ("msg"): the list of the user's products, which the app keeps
 * none of, so it says there are none.
 */
public class MyProAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_title);
        initView(getString(R.string.lb_share_to_pro), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText(R.string.lb_my_pro_empty);
        tv_empty.setVisibility(View.VISIBLE);
    }
}
