package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.json.JSONObject;

/**
 * Chat row of an article (tp 90): title and picture; a tap opens the article.
 */
public class NewsMessageView extends ChatMsgView {

    public NewsMessageView(View v) {
        super(v);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        card(act, loader, b.optString("title"), b.optString("pic"), null, b.optString("url"));
    }
}
