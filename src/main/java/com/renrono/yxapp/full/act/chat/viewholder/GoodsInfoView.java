/*
 * Shows goods as a card, using the first of "imgs" or else "img" as the picture, and replaces the
 * listener card cleared with one that opens GoodsIntroduceAct.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of goods (tp 11, the goods as JSON): name, picture and text; a tap opens the goods.
 */
public class GoodsInfoView extends ChatMsgView {

    public GoodsInfoView(View v) {
        super(v);
    }

    @Override
    protected void show(final Context act, final GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, b.optString("nm"), first(b, "imgs", b.optString("img")), b.optString("con"), null);
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is parsed again into SyGoods at tap time; a null result makes the
                // tap do nothing, so an unreadable payload still binds but opens nothing. The
                // activity gets the product id as "gno" alongside the whole object.
                SyGoods goods = SyGoods.fromJson(msg.getMsg());
                if (goods != null) {
                    Intent intent = new Intent(act, GoodsIntroduceAct.class);
                    intent.putExtra("gno", goods.getProdId());
                    intent.putExtra("prod", goods);
                    act.startActivity(intent);
                }
            }
        });
    }
}
