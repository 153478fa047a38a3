package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ImageUtil;

import org.json.JSONObject;

/**
 * Chat row of a picture (tp 110, {img}): the picture from the image bucket, or from this phone
 * while it is being sent.
 */
public class PictureMessageView extends ChatMsgView {
    private final ImageView iv_pic;

    public PictureMessageView(View v) {
        super(v);
        iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        String url = ViewHolderUtils.mediaUrl(act, b.optString("img"), R.string.oss_bucket_name);
        iv_pic.setTag(url);
        loader.displayImage(url, iv_pic, ImageUtil.getImageOptionsInstance());
    }
}
