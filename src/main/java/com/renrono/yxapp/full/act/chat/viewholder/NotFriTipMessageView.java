package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Centred notice shown in place of a hidden message: the receiver is not a friend.
 */
public class NotFriTipMessageView extends ChatMsgView {

    public NotFriTipMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        tv_sys.setText(b.optString("notify", act.getString(R.string.lb_chat_not_fri)));
    }
}
