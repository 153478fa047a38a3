/*
 * Renders a text message into tv_con and hands the same string to the long-press menu as copy
 * text, so the shown and the copied text always match.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a text message (tp 80, {text, atOid}); the long-press menu offers to copy it.
 */
public class TextMessageView extends ChatMsgView {
    private final TextView tv_con;

    public TextMessageView(View v) {
        super(v);
        tv_con = (TextView) v.findViewById(R.id.tv_con);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        tv_con.setText(copyText(msg));
    }

    @Override
    protected String copyText(GMsg msg) {
        JSONObject b = body(msg);
        // An empty body falls back to the raw message string; otherwise the text key is used, and
        // a missing key gives an empty string.
        return b.length() == 0 ? msg.getMsg() : b.optString("text");
    }
}
