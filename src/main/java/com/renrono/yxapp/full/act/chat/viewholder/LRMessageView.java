/*
 * Binds the room card: the name "nm", a picture from the first "igs" entry or else "img", and the
 * lb_chat_gno line formatted with "gno"; card gets no url, so the listener set right after is the
 * only tap handling.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a shared live room (tp 75, the room as JSON); a tap opens the room.
 */
public class LRMessageView extends ChatMsgView {

    public LRMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(final Context act, GMsg msg, final JSONObject b, ImageLoader loader) {
        card(act, loader, b.optString("nm"), first(b, "igs", b.optString("img")),
                act.getString(R.string.lb_chat_gno, b.optString("gno")), null);
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing gno reaches enterRoom as "".
                LoadChatDataUtils.enterRoom(act, b.optString("gno"));
            }
        });
    }
}
