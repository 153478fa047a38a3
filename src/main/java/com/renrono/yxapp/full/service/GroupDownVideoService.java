/*
 * Downloads a group chat video from an OSS bucket into a local folder, resuming from whatever is
 * already on disk, and reports progress and completion over local broadcasts. Work starts only
 * when MyReceiver gets a local broadcast, not from start or bind calls. The receiver stores the
 * message and passes it to downloadGMsg, or, for a pause, cancels the stored GET task.
 * downloadGMsg first sends a HEAD request to learn the object's length. It then either reports the
 * file as finished or issues a ranged GET from the local file's length and appends the stream to
 * the file. The fields bytes, start and task are shared by all downloads of one service instance.
 */
package com.renrono.yxapp.full.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.VideoMsg;
import com.renrono.yxapp.full.utils.FileUitl;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.xutils.x;

public class GroupDownVideoService extends Service {
    private MyApp mApp;

    public GroupDownVideoService() {
    }
    private static final String TAG = "GroupDownVideoService";

    private MyReceiver myReceiver;

    private GMsg msg;

    private Context mContext;

    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    /**
     * Running count of bytes written by GET reads, used for the progress rank; it is reset to 0
     * only when a download is judged complete, so a cancelled or failed GET leaves its count in
     * place for the next download.
     */
    private long bytes = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The null check keeps a single registration per service instance; onDestroy unregisters
        // this same receiver.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_PAUSE");
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
            // it.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceiver, filter);
        }
        mApp = (MyApp) getApplication();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MSG", "GroupDownVideoService#onStartCommand");
        // 0 is START_STICKY_COMPATIBILITY; start intents are only logged, since downloads are
        // requested through the local broadcasts registered in onCreate.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("MSG", "GroupDownVideoService#onBind");
        // Returning null means clients cannot bind to this service.
        return null;
    }

    long time = System.currentTimeMillis();
    /**
     * Resume offset in bytes of the most recent download. Each download's HEAD and GET callbacks
     * use their own copy of it.
     */
    long start = 0;

    /**
     * Holds the GET task of the most recent download so a pause broadcast can cancel it; the HEAD
     * stage is never stored here, so a pause that arrives before the GET starts cancels only an
     * earlier task or nothing.
     */
    OSSAsyncTask task = null;


    /**
     * msg supplies the video JSON, and downloadType selects the finish action and whether progress
     * is broadcast. A message without a video path returns before any request and broadcasts
     * nothing. Any throwable during setup is logged and swallowed.
     */
    private void downloadGMsg(GMsg msg, String downloadType) {
        VideoMsg videoMsg = VideoMsg.fromJson(msg.getMsg());
        if (videoMsg == null||StringUtils.isEmpty(videoMsg.getVideo())) {
            return;
        }

        try {

            final String videoPath = videoMsg.getVideo();
            final File vrcRoot = new File(Const.VCR_SAVE_PATH);
            if (!vrcRoot.exists()) {
                // The save folder is created on demand, before the local file below is checked or
                // later opened.
                vrcRoot.mkdirs();
            }
            // The last path segment is used both as the OSS object key and as the local file name.
            // For example, "a/b/v1.mp4?tm=3.00&size=1.2" (the sender's length and size after the key)
            // gives "v1.mp4", while a trailing "/" gives an empty key
            // and stops here.
            int idx = videoPath.lastIndexOf("/");
            if (idx < 0) {
                Log.i("GroupDownVideoService", "key not found1");
                return;
            }


            final String keyName = videoPath.substring(idx + 1).split("\\?")[0];
            if (keyName == null || keyName.length() == 0) {
                Log.i("GroupDownVideoService", "key not found2");
                return;
            }

            // The local file's current length is the resume offset; for example, 300000 bytes
            // already on disk make start 300000, and the GET then asks for bytes from 300000 on,
            // while a missing file starts at 0.
            final File vcrFile = new File(vrcRoot, keyName);
            if (!vcrFile.exists()) {
                start = 0l;
            } else {
                start = FileUitl.getFileSize(new File(vcrFile.getAbsolutePath()));
            }
            final long startPos = start;
            // 获取远程元数据信息
            HeadObjectRequest head = new HeadObjectRequest(mContext.getString(R.string.oss_bucket_audio), keyName);
            // The HEAD result's content length decides what follows; a HEAD failure is only
            // logged, so no broadcast is sent and the file is left as it is.
            mApp.oss.asyncHeadObject(head, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                @Override
                public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                    Log.d("headObject", "object Size: " + result.getMetadata().getContentLength());
                    Log.d("headObject", "object Content Type: " + result.getMetadata().getContentType());
                    long maxSize = result.getMetadata().getContentLength();
                    writeToFile(maxSize);
                }

                private void writeToFile(final long maxSize) {
                    // Example: startPos 1024000 with maxSize 1024000 means the file already holds
                    // the whole object, so completion is reported at once without a GET; a length
                    // of 0 or less takes the same path.
                    if (maxSize <= 0 || (startPos) >= maxSize) {
                        // 已经下载完成
                        bytes = 0l;
                        Intent intent = null;
                        // An empty downloadType picks the group finish action and any other value
                        // the trip one, while progress below is broadcast only for a non-empty
                        // downloadType.
                        if (StringUtils.isEmpty(downloadType)) {
                            intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
                        } else {
                            intent = new Intent("com.renrono.yxapp.full.action.ACTION_TRIP_VIDEO_DOWN_FINISH");
                        }
                        intent.putExtra("filePath", vcrFile.getAbsolutePath());
                        msg.setRank(100);
                        intent.putExtra("msg", msg);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                            AppConfig appConfig = new AppConfig();
                            // Saving "Y" under this per-gmid key marks the message's video as
                            // fully downloaded; the save is skipped when gmid is empty.
                            appConfig.setConfKey("DOWN_VIDEO_PROGRESS" + msg.getGmid());
                            appConfig.setConfVal("Y");
                            SyConfigDao.save(x.getDb(MyApp.daoConfig), appConfig);
                        }
                        return;
                    }

                    GetObjectRequest get = new GetObjectRequest(mContext.getString(R.string.oss_bucket_audio), keyName);

                    // The range begins at the resume offset, and -1 as the end means up to the
                    // object's last byte, so only the missing tail is fetched.
                    get.setRange(new Range(startPos, -1));//设置下载范围
                    task = mApp.oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                            InputStream inputStream = result.getObjectContent();
                            byte[] buffer = new byte[2048];
                            RandomAccessFile output = null;
                            try {
                                try {
                                    // "rwd" mode writes each content change synchronously to
                                    // storage, and seek(startPos) places new bytes right after the
                                    // existing ones.
                                    output = new RandomAccessFile(vcrFile, "rwd");
                                    output.seek(startPos);
                                    // If the file is already at least maxSize long, nothing is
                                    // read and only the completion check below runs.
                                    if (output != null && output.length() < maxSize) {
                                        int len = 0;
                                        while ((len = inputStream.read(buffer)) != -1) {
                                            output.write(buffer, 0, len);
                                            bytes += len;
                                            // 发送progress广播
                                            if (!StringUtils.isEmpty(downloadType)) {
                                                // One progress broadcast goes out per buffer read of
                                                // up to 2048 bytes, always with the group
                                                // downloading action.
                                                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWNING");
                                                intent.putExtra("filePath", vcrFile.getAbsolutePath());
                                                // Example: 512000 bytes read of a 1024000-byte
                                                // object gives rank 50.
                                                msg.setRank((int) (bytes * 100 / maxSize));
                                                intent.putExtra("msg", msg);
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            }
                                        }
                                    }
                                    // 刚好下在完成时处理
                                    if (output.length() >= maxSize) {
                                        // 已经下载完成
                                        bytes = 0l;
                                        Intent intent = null;
                                        if (StringUtils.isEmpty(downloadType)) {
                                            intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_FINISH");
                                        } else {
                                            intent = new Intent("com.renrono.yxapp.full.action.ACTION_TRIP_VIDEO_DOWN_FINISH");
                                        }
                                        intent.putExtra("filePath", vcrFile.getAbsolutePath());
                                        msg.setRank(100);
                                        intent.putExtra("msg", msg);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        if (msg != null && !StringUtils.isEmpty(msg.getGmid())) {
                                            AppConfig appConfig = new AppConfig();
                                            appConfig.setConfKey("DOWN_VIDEO_PROGRESS" + msg.getGmid());
                                            appConfig.setConfVal("Y");
                                            SyConfigDao.save(x.getDb(MyApp.daoConfig), appConfig);
                                        }
                                    }
                                    output.close();
                                    inputStream.close();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // These closes repeat those in the body for the case where it
                                    // threw before reaching them; the outer catch absorbs
                                    // exceptions from the closes themselves.
                                    if (output != null) {
                                        output.close();
                                        output = null;
                                    }
                                    if (inputStream != null) {
                                        inputStream.close();
                                        inputStream = null;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }
                    });
                }

                @Override
                public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });

        } catch (Throwable e) {
            Log.i("GroupDownVideoService", "", e);

        }

    }

    public String type = null;

    @Override
    public void onDestroy() {
        Log.i(TAG, "GroupDownVideoService=onDestroy");
        if (myReceiver != null) {
            // After unregistering, no further download or pause broadcasts reach this instance; a
            // GET task already running is not cancelled here.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN".equals(intent.getAction())) {
                    // Each download request overwrites the shared msg and type fields; the message
                    // is passed on as a parameter, and the callbacks of that download keep using
                    // that object.
                    msg = (GMsg) intent.getSerializableExtra("msg");
                    type = intent.getStringExtra("type");
                    String dTpe = intent.getStringExtra("dType");
                    if (msg != null) {
                        downloadGMsg(msg, dTpe);
                    }
                } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_VIDEO_DOWN_PAUSE".equals(intent.getAction())) {

                    // The pause broadcast also replaces msg, then cancels whichever GET task was
                    // stored last, whatever message it belonged to.
                    msg = (GMsg) intent.getSerializableExtra("msg");


                    if (task != null) {
                        task.cancel();
                    }
                }

            } catch (Exception e) {
                Log.i(TAG, "", e);

            }
        }
    }
}
