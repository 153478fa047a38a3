package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.ImageUtil;

import org.json.JSONObject;

import java.io.File;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Chat row of a video (tp 230, {video, pic}): a player in the list with the cover picture. A video
 * GroupDownVideoService has downloaded (DOWN_VIDEO_PROGRESS<gmid> "Y", the file in VCR_SAVE_PATH)
 * plays from the phone; any other is streamed from the media bucket while the row asks the
 * service to download it, and the row turns to the file when the download finished.
 */
public class VideoMessageView extends ChatMsgView {
    private final JCVideoPlayerStandard jc_video;
    /** the gmid whose download this row asked for */
    private String asked;

    public VideoMessageView(View v) {
        super(v);
        jc_video = (JCVideoPlayerStandard) v.findViewById(R.id.jc_video);
    }

    @Override
    protected void show(Context act, GMsg msg, JSONObject b, ImageLoader loader) {
        String video = b.optString("video");
        File local = new File(Const.VCR_SAVE_PATH, video.substring(video.lastIndexOf('/') + 1).split("\\?")[0]);
        boolean down = msg.getGmid() != null && local.exists()
                && "Y".equals(SyConfigDao.getData(ViewHolderUtils.getDb(), "DOWN_VIDEO_PROGRESS" + msg.getGmid()));
        jc_video.setUp(down ? local.getAbsolutePath() : ViewHolderUtils.mediaUrl(act, video, R.string.oss_bucket_audio),
                JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
        if (asked != null && !asked.equals(msg.getGmid())) {
            LocalBroadcastManager.getInstance(act).unregisterReceiver(downloaded);
            asked = null;
        }
        if (!down && msg.getGmid() != null && !msg.getGmid().equals(asked)) {
            asked = msg.getGmid();
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(act);
            lbm.registerReceiver(downloaded, new IntentFilter("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_FINISH"));
            lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN").putExtra("msg", msg));
        }
        loader.displayImage(ViewHolderUtils.mediaUrl(act, b.optString("pic"), R.string.oss_bucket_name),
                jc_video.thumbImageView, ImageUtil.getImageOptionsInstance());
    }

    /** The download asked for finished: a row still showing that message and not playing it now plays the file. */
    private final BroadcastReceiver downloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GMsg done = (GMsg) intent.getSerializableExtra("msg");
            if (done == null || !done.getGmid().equals(asked)) {
                return;
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            if (asked.equals(((GMsg) tv_date.getTag()).getGmid()) && jc_video.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL) {
                jc_video.setUp(intent.getStringExtra("filePath"), JCVideoPlayer.SCREEN_LAYOUT_LIST, "");
            }
        }
    };
}
