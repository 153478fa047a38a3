/*
 * Builds a grid of candidate videos, reversing the app's own recordings before appending the album
 * list, and turns any tap or a finished camera shot into a cover request. The cover request and
 * its answer are linked only through the videoPath field: chooseCover sets it before opening
 * ChangeVideoPicAct, and CoverReceiver reads it when the cover broadcast arrives. CoverReceiver is
 * registered in onCreate and unregistered in onDestroy. When a cover arrives it saves a temporary
 * small-video message, tells the chat screen of room gp to refresh, starts the send service and
 * closes.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.tw.ChangeVideoPicAct;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.service.GroupMsgSendVideoService;
import com.renrono.yxapp.full.utils.video.GetVideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends a short video into the room "gp": the user picks one of his videos (the app's recordings and,
 * where the room allows it, the album) or shoots one, chooses its cover in ChangeVideoPicAct, and
 * the video goes out through GroupMsgSendVideoService.
 */
public class VideoRecordAct extends BaseAct {
    /**
     * Request code that ties the camera's result back to takeVideo in onActivityResult.
     */
    private static final int TAKE_VIDEO = 3060;

    /**
     * Room the video goes to, read from the launching intent; the receiver puts its number into
     * broadcast actions and passes it to the send service.
     */
    private SyLR gp;
    /**
     * Rows of the grid, shared with VideoAdapter; the app's recordings come first and album videos
     * after.
     */
    private final List<EntityVideo> videos = new ArrayList<>();
    private VideoAdapter adapter;
    /** the video whose cover is being chosen */
    private String videoPath;
    /**
     * Target file of the last camera launch; it is null unless takeVideo ran in this instance, and
     * onActivityResult checks that it exists.
     */
    private File shot;
    private CoverReceiver coverReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_record);
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        initView(getString(R.string.lb_video_choose), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(R.string.lb_video_record);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeVideo();
            }
        });
        GridView gv_video = (GridView) findViewById(R.id.gv_video);
        adapter = new VideoAdapter();
        gv_video.setAdapter(adapter);
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCover(videos.get(position).getVideoPath());
            }
        });
        coverReceiver = new CoverReceiver();
        // Registered on the local bus, so only broadcasts sent through LocalBroadcastManager in
        // this process reach CoverReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(coverReceiver,
                new IntentFilter("com.renrono.yxapp.full.action.ACTION_CHOOSE_VIDEO_PIC"));
        loadVideos();
    }

    private void loadVideos() {
        // Cleared first so that a reload after a shot does not duplicate rows.
        videos.clear();
        List<File> own = GetVideoUtils.getAppVideo();
        // Reversed in place before copying, so the recordings appear in the opposite order to the
        // one getAppVideo returns; their thumbPath stays null, so the adapter builds their
        // thumbnails from the file.
        Collections.reverse(own);
        for (File f : own) {
            EntityVideo v = new EntityVideo();
            v.setVideoPath(f.getAbsolutePath());
            videos.add(v);
        }
        videos.addAll(GetVideoUtils.getAlbumVideo(mContext, mApp));
        // The empty label shows only when neither source yields a video.
        findViewById(R.id.tv_empty).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** Shoots a video into the app's video folder, named after the user as GetVideoUtils lists them. */
    private void takeVideo() {
        // The name is the open id, an underscore and the current milliseconds; for open id u1 at
        // 12345 ms that gives u1_12345.mp4.
        shot = new File(Const.VCR_SAVE_PATH, LoginDao.getOpenId(mApp.db) + "_" + System.currentTimeMillis() + ".mp4");
        // Creates the folder if it is missing so the camera has somewhere to write the file.
        shot.getParentFile().mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The file is shared as a content URI under the authority package name plus .fileprovider;
        // the write grant flag below lets the camera app write to it.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shot));
        // Asks the camera to stop at 60 seconds; whether it honours this is up to the camera app.
        camera.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, TAKE_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled capture, or one that left no file, is ignored.
        if (requestCode == TAKE_VIDEO && resultCode == RESULT_OK && shot != null && shot.exists()) {
            // Reloads first so the new recording is in the grid before the cover screen opens over
            // it.
            loadVideos();
            chooseCover(shot.getAbsolutePath());
        }
    }

    private void chooseCover(String path) {
        // Remembered here because the receiver gets only the cover from the broadcast, not the
        // video.
        videoPath = path;
        Intent cover = new Intent(mContext, ChangeVideoPicAct.class);
        cover.putExtra("videoPath", path);
        startActivity(cover);
    }

    /** The chosen cover ("pic") of the video being chosen: the video goes out with it. */
    private class CoverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pic = intent.getStringExtra("pic");
            // Drops a broadcast that arrives before any video was chosen or that carries no cover.
            if (videoPath == null || pic == null) {
                return;
            }
            TripShare ts = new TripShare();
            ts.setVideo(videoPath);
            List<String> paths = new ArrayList<>();
            paths.add(pic);
            ts.setPaths(paths);
            // The cover path goes in as the only entry of paths.
            GMsg msg = GetMsgUtils.createSmallVideo(ts, gp);
            // Saved before the refresh broadcasts so the message is already stored when the chat
            // screen reloads.
            MsgDao.saveTempGmsg(mApp.db, msg);
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            // Both actions have the room number appended to their name, so only receivers
            // registered for this room hear them.
            lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno()));
            lbm.sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_SENT_TW_VIDEO" + gp.getGno()));
            Intent send = new Intent(mContext, GroupMsgSendVideoService.class);
            send.putExtra("gno", gp.getGno());
            send.putExtra("gp", gp);
            // The intent carries only the room and its number, not the message, the video or the
            // cover.
            startService(send);
            // Finishing also leads to onDestroy, which unregisters this receiver.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver, which uses mApp and starts a
        // service, does not outlive the activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(coverReceiver);
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one and inflates a new one only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_record, parent, false);
            }
            ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            EntityVideo v = videos.get(position);
            // Rows without a thumbnail file get a thumbnail built from the video itself on every
            // bind, on the UI thread.
            if (v.getThumbPath() != null) {
                iv_thumb.setImageBitmap(BitmapFactory.decodeFile(v.getThumbPath()));
            } else {
                iv_thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(v.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND));
            }
            return convertView;
        }
    }
}
