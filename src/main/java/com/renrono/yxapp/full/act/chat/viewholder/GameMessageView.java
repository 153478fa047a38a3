package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.web.RedPacketWebActivity;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a red packet (tp 120): its greeting; a tap opens the packet's page (its mid, time and
 * the sign the server gave it).
 */
public class GameMessageView extends ChatMsgView {

    public GameMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(final Context act, final GMsg msg, final JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_red_packet), null, b.optString("title", act.getString(R.string.lb_chat_red_packet_open)), null);
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.startActivity(new Intent(act, RedPacketWebActivity.class).putExtra("mid", msg.getGmid())
                        .putExtra("lts", msg.getLts()).putExtra("sign", b.optString("sign")));
            }
        });
    }
}
