/*
 * Fills the centred tv_sys notice with one fixed string and ignores the message and its body, so a
 * type without its own row still shows something.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Centred notice for a message type this version cannot show.
 */
public class UnKonwMsgTypeView extends ChatMsgView {

    public UnKonwMsgTypeView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        tv_sys.setText(R.string.lb_chat_unknow_msg);
    }
}
