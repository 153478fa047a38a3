package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.mssagefunc.game.jl.CreateJiAct;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a relay list (tp 500, {title, url}); a tap opens the relay page with the message,
 * so that it can be shared from there.
 */
public class JlMessageView extends ChatMsgView {

    public JlMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(final Context act, final GMsg msg, final JSONObject b, ImageLoader loader) {
        card(act, loader, act.getString(R.string.lb_chat_jl), null, b.optString("title"), null);
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, CreateJiAct.class);
                intent.putExtra("url", b.optString("url"));
                intent.putExtra("msg", msg);
                act.startActivity(intent);
            }
        });
    }
}
