/*
 * Shows a card with the lb_chat_location title, no picture and the "addr" text, or "nm" when
 * "addr" is absent; with no url, card clears the tap listener, so the row ignores taps.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a location (tp 30): the place and its address.
 */
public class LocationMessageView extends ChatMsgView {

    public LocationMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_location), null, b.optString("addr", b.optString("nm")), null);
    }
}
