/*
 * Shows a system notice as centred text in the inherited tv_sys view.
 */
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Centred notice of a system message (tp 9999).
 */
public class SystemMsgView extends ChatMsgView {

    public SystemMsgView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        // notify wins when present; only an empty body falls back to the raw message text, so a
        // non-empty body without notify shows a blank line.
        tv_sys.setText(b.optString("notify", b.length() == 0 ? msg.getMsg() : ""));
    }
}
