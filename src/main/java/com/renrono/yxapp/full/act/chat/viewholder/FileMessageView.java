package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of a file (tp 300): its name and icon; a tap opens the file.
 */
public class FileMessageView extends ChatMsgView {

    public FileMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, b.optString("nm"), b.optString("icon"), act.getString(R.string.lb_chat_file), b.optString("urlName"));
    }
}
