/*
 * Renders a tip message as a card whose heading is the reward label and whose single text line
 * reads "sender → receiver amount", built from the body's nm, toNm and rwdStr, with no picture and
 * no link.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a tip (tp 160): who tipped whom, and how much.
 */
public class RewardMessageView extends ChatMsgView {

    public RewardMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_reward), null, b.optString("nm") + " → " + b.optString("toNm") + " " + b.optString("rwdStr"), null);
    }
}
