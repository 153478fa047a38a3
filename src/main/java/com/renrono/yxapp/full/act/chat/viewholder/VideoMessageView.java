package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ImageUtil;

import org.json.JSONObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Chat row of a video (tp 230, {video, pic}): a player in the list with the cover picture; the
 * video is streamed from the media bucket.
 */
public class VideoMessageView extends ChatMsgView {
    private final JCVideoPlayerStandard jc_video;

    public VideoMessageView(View v) {
        super(v);
        jc_video = (JCVideoPlayerStandard) v.findViewById(R.id.jc_video);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        jc_video.setUp(ViewHolderUtils.mediaUrl(act, b.optString("video"), R.string.oss_bucket_audio),
                JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        loader.displayImage(ViewHolderUtils.mediaUrl(act, b.optString("pic"), R.string.oss_bucket_name),
                jc_video.thumbImageView, ImageUtil.getImageOptionsInstance());
    }
}
