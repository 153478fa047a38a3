/*
 * Shows the shared-goods card: the fixed lb_chat_goods_share title, a picture from the first
 * "imgs" entry or else "img", text from "nm" or, with that key absent, "con", and "url" opened on
 * tap if set.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of shared goods (tp 55): name, picture and text.
 */
public class GoodsOffView extends ChatMsgView {

    public GoodsOffView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_goods_share), first(b, "imgs", b.optString("img")), b.optString("nm", b.optString("con")), b.optString("url"));
    }
}
