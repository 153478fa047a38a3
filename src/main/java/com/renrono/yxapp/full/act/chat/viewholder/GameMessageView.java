package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a red packet (tp 120): its greeting; a tap opens the packet page when it has one.
 */
public class GameMessageView extends ChatMsgView {

    public GameMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_red_packet), null, b.optString("title", act.getString(R.string.lb_chat_red_packet_open)), b.optString("url"));
    }
}
