/*
 * Picks group or member mode once per bind by comparing the message's tp with "40", then builds
 * the card from "nm", the picture "img" or, if that is absent, "ico", and either a gno line or the
 * lb_chat_card label.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a card: a member (tp 70, opens the member's profile) or a group (tp 40, opens the
 * group).
 */
public class PersonCardMessageView extends ChatMsgView {

    public PersonCardMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(final Context act, GMsg msg, final JSONObject b, ImageLoader loader) {
        // Any tp other than "40", null included, is treated as a member card.
        final boolean group = "40".equals(msg.getTp());
        card(act, loader, b.optString("nm"), b.optString("img", b.optString("ico")),
                group ? act.getString(R.string.lb_chat_gno, b.optString("gno")) : act.getString(R.string.lb_chat_card), null);
        // The captured group flag decides the tap: enterRoom with "gno", or FriendInfoAct with
        // "oid", each "" when missing.
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group) {
                    LoadChatDataUtils.enterRoom(act, b.optString("gno"));
                } else {
                    Intent intent = new Intent(act, FriendInfoAct.class);
                    intent.putExtra("oid", b.optString("oid"));
                    act.startActivity(intent);
                }
            }
        });
    }
}
