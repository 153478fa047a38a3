/*
 * Renders the payment notice through card with a fixed lb_chat_goods_pay_info title, the "img"
 * picture and the "nm" text or, lacking that key, "con"; without a "url" a tap does nothing.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a payment notice of the global market (tp 200).
 */
public class GGoodsPayInfoView extends ChatMsgView {

    public GGoodsPayInfoView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_goods_pay_info), b.optString("img"), b.optString("nm", b.optString("con")), b.optString("url"));
    }
}
