/*
 * Lets the user choose a cover image for a video. onCreate reads the "videoPath" extra, shows a
 * progress dialog and starts MyThread. MyThread samples frames off the UI thread, then copies them
 * into bitmapList, the list the horizontal ChangeVideoPicAdapter displays, and puts the first into
 * the large preview. Tapping a thumbnail moves the highlight and the preview. The confirm button
 * saves the preview as a JPEG under Const.VCR_SAVE_PATH, broadcasts its path locally and finishes.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.utils.CameraUtil;
import com.renrono.yxapp.full.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class ChangeVideoPicAct extends BaseAct {

    public static final String TAG = "ChangeVideoPicAct";
    private TextView tv_title, tv_right;
    private ImageView iv_left, iv_right;

    private LayoutInflater inflater;
    private ImageView iv_chooose_pic;
    private List<View> views = new ArrayList<View>();
    /**
     * Read by the adapter and changed only on the UI thread; frameList is filled by the worker and
     * copied in here once the worker ends.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private List<Bitmap> frameList = new ArrayList<Bitmap>();
    private int duration;
    private int choose;

    private String videoPath;
    private RecyclerView recyclerView;
    private ChangeVideoPicAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_video_pic);

        videoPath = getIntent().getStringExtra("videoPath");
        initView();

        // Dismissed under the same TAG by the UI-thread callback in MyThread, which runs even when
        // frame extraction throws.
        DialogUtils.showProgress(TAG, mContext, "获取封面可能比较久，请耐心等待", false);
        new Thread(new MyThread(videoPath)).start();
    }

    void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);

        super.initView("修改视频封面", tv_title, iv_left, null, this);

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("确定");
        iv_right.setVisibility(View.GONE);


        recyclerView = (RecyclerView) findViewById(R.id.lv_group);
        iv_chooose_pic = (ImageView) findViewById(R.id.iv_chooose_pic);

        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ms);

        // The adapter is given bitmapList itself, so frames copied into it on the UI thread appear after
        // notifyDataSetChanged. A choose of 0 matches the first frame being shown in the preview.
        myAdapter = new ChangeVideoPicAdapter(mApp, mContext, bitmapList, 0);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new ChangeVideoPicAct.MyOnItemClickListener());

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveImage returns null when no image was written, and then nothing is
                // broadcast.
                String path = saveImage();
                if (path == null) {
                    finish();
                    return;
                }

                Intent boadIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHOOSE_VIDEO_PIC");
                boadIntent.putExtra("pic", path);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(boadIntent);

                finish();
            }
        });
    }

    /**
     * Snapshots what the preview ImageView currently shows, at its on-screen size, into a new
     * uniquely named file, creating the folder first. Errors are only logged; the final existence
     * check gives the result, so a failed write returns null.
     */
    private String saveImage() {
        String fileName = getPhotoFileName();
        File vrcRoot = new File(Const.VCR_SAVE_PATH);
        if (!vrcRoot.exists()) {
            vrcRoot.mkdirs();
        }
        File newFile = new File(Const.VCR_SAVE_PATH, fileName);

        if (newFile.exists()) {
            try {
                newFile.delete();
            } catch (Throwable e) {
                Log.i("error", e.getMessage());
                e.printStackTrace();
            }
        }
        try {
            iv_chooose_pic.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(iv_chooose_pic.getDrawingCache());
            iv_chooose_pic.setDrawingCacheEnabled(false);
            if (bitmap != null) {
                CameraUtil.saveBitmap(newFile.getAbsolutePath(), bitmap);
            }
        } catch (Throwable e) {
            Log.i("error", e.getMessage());
            e.printStackTrace();
        }

        return newFile.exists() ? newFile.getAbsolutePath() : null;
    }

    /**
     * The name is the 32 hex digits of a random UUID with dashes removed, then four random decimal
     * digits. For example, 32 hex characters + "0427" + ".jpg" makes 40 characters in all.
     */
    private String getPhotoFileName() {
        StringBuilder rdm = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            rdm.append(new Random().nextInt(10));
        }
        return UUID.randomUUID().toString().replaceAll("-", "") + rdm + ".jpg";
    }

    public class MyThread implements Runnable {
        String file;

        public MyThread(String file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Failures are only printed; frames gathered before the failure stay in frameList and
            // are still shown.
            try {
                retriveVideoFrameFromVideo(videoPath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copying here rather than on the worker keeps the adapter's list from
                    // changing while the RecyclerView may be reading it.
                    bitmapList.addAll(frameList);
                    if (bitmapList.size() > 0) {
                        inflater = getLayoutInflater();
                        for (int i = 1; i <= bitmapList.size(); i++) {
                            View view = inflater.inflate(R.layout.layout_video_change_cover, null);
                            views.add(view);
                        }
                        // Frame 0 goes into the preview to match the adapter's starting choose of
                        // 0; with no frames the preview is left untouched.
                        iv_chooose_pic.setImageBitmap(bitmapList.get(0));
                    }
                    myAdapter.notifyDataSetChanged();
                    DialogUtils.disProgress(TAG);
                }
            });
        }
    }

    /**
     * Duration d is in milliseconds. Up to 20000 ms, one frame is taken per whole second, so 7500
     * ms gives 7 frames at 0 to 6 s. Longer videos get 20 frames spaced d/20000 whole seconds
     * apart, so 65000 ms gives a 3 s step and frames at 0, 3, ..., 57 s. getFrameAtTime takes
     * microseconds, hence the extra factors of 1000. Null frames are skipped, so fewer frames than
     * planned may be added.
     */
    public void retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
        mediaMetadataRetriever.setDataSource(videoPath);
        String d = mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Under 1000 ms, d/1000 is 0 and no frame is taken.
        if (Integer.parseInt(d) <= 20000) {
            for (int i = 0; i < Integer.parseInt(d) / 1000; i++) {
                long tm = i * 1000L;
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(tm * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    frameList.add(bitmap);
                }
            }

        } else {
            int sec = Integer.parseInt(d) / 20000;
            for (int i = 0; i < 20; i++) {
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(
                        sec * i * 1000L * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    frameList.add(bitmap);
                }
            }
        }

        } finally {
        // Releases the retriever even when setDataSource or parsing throws, before the exception
        // reaches MyThread.run.
        if (mediaMetadataRetriever != null) {
            mediaMetadataRetriever.release();
        }
        }
    }

    /**
     * Each tap updates choose, the adapter's highlight and the preview together;
     * notifyDataSetChanged rebinds every row so the old highlight clears. Long presses do nothing
     * here.
     */
    private class MyOnItemClickListener implements ChangeVideoPicAdapter.OnItemOnClickListener {
        @Override
        public void onItemOnClick(View view, int pos) {
            choose = pos;
            myAdapter.setChoose(choose);
            iv_chooose_pic.setImageBitmap(bitmapList.get(pos));
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemLongOnClick(View view, int position) {
        }
    }

}
