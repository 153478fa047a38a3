/*
 * Loads the act_msg_con_view layout, sets the header through BaseAct's initView with the
 * lb_msg_con_title string and the iv_left view, then shows the "txt" intent extra; a missing extra
 * leaves the text empty.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;

/**
 * A post's whole text ("txt"), selectable.
 */
public class MsgConViewAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_con_view);
        initView(getString(R.string.lb_msg_con_title), (TextView) findViewById(R.id.tv_title),
                (ImageView) findViewById(R.id.iv_left), null, this);
        ((TextView) findViewById(R.id.tv_txt)).setText(getIntent().getStringExtra("txt"));
    }
}
