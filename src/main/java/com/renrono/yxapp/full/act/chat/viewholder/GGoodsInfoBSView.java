package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of goods shared from the global market (tp 302): name, picture and text.
 */
public class GGoodsInfoBSView extends ChatMsgView {

    public GGoodsInfoBSView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, b.optString("nm"), first(b, "imgs", b.optString("img")), b.optString("con"), b.optString("url"));
    }
}
