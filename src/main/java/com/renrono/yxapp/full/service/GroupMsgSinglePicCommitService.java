/*
 * Commits pending single-picture group messages of type "110" matched by a temporary id, and does
 * nothing while offline. For each record whose group exists locally and whose image file exists
 * and is not empty, it uploads the image to object storage under its file name and then posts that
 * name, the group number and the temporary id as "mark" to the group message endpoint. A reply
 * with error "0" deletes the temporary record and the local image, saves the server message with
 * the local message type and sends three local broadcasts. Failures are only logged, and the
 * record is left unchanged.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.SinglePic;
import com.renrono.yxapp.full.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * onCreate prepares the context, service URL and application before any intent is handled; each
 * intent is then processed on the worker thread.
 */
public class GroupMsgSinglePicCommitService extends IntentService {
    private Context mContext;
    private String http_url;
    private MyApp mApp;
    /**
     * Reassigned for every message that is posted.
     */
    RequestParams params;

    public GroupMsgSinglePicCommitService() {
        super(GroupMsgSinglePicCommitService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
        this.http_url = this.getString(R.string.http_service_url);
        this.mApp=(MyApp)this.getApplicationContext();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String gno = intent.getStringExtra("gno");
        String tmpid = intent.getStringExtra("tmpid");
        this.commitMsg(gno,tmpid);
    }
    private void commitMsg(String gno,String tmpid) {
        List<GMsg> msgs = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "110", tmpid);
        // When offline or when nothing is pending, the method returns and the records stay
        // uncommitted for a later call.
        if (mApp.isNetworkConnected() && msgs != null && msgs.size() > 0) {
            String upImg = null;
            File file = null;
            for (GMsg gMsg : msgs) {
                // Messages whose group is not in the local database are skipped entirely.
                if (GpDao.isExistGp(x.getDb(MyApp.daoConfig), gMsg.getGno())) {
                    // Reset for each message so a previous message's image cannot be uploaded
                    // again.
                    upImg = null;
                    file = null;
                    SinglePic sp = SinglePic.fromJson(gMsg.getMsg());
                    if (sp != null) {
                        upImg=sp.getImg();
                    }
                    if (!StringUtils.isEmpty(upImg)) {
                        file = new File(upImg);
                    }
                    // A missing or zero-length image is skipped without logging, and its record
                    // stays pending.
                    if (file != null && file.exists() && file.length() > 0) {
                        final PutObjectRequest put = new PutObjectRequest(
                                mContext.getString(R.string.oss_bucket_name),
                                file.getName(), file.getAbsolutePath());
                        try {
                            // Synchronous upload; a client or service exception skips the post for
                            // this message only, and the loop goes on to the next one.
                            mApp.oss.putObject(put);

                            params = new RequestParams(this.http_url + "/god/groupMsg/977177");
                            params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                            params.setCacheMaxAge(1000 * 30);
                            params.setConnectTimeout(1000 * 60);
                            params.addBodyParameter("fromApp", MyApp.fromApp);
                            String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
                            // Unlike the video path, the post is still sent when no token is
                            // stored, just without access_token.
                            if (!StringUtils.isEmpty(token)) {
                                params.addBodyParameter("access_token", token);
                            }
                            if (!StringUtils.isEmpty(gMsg.getGno())) {
                                params.addBodyParameter("gno", gMsg.getGno());
                            }
                            if (file.exists()) {
                                params.addBodyParameter("img", file.getName());
                            }
                            if(gMsg.getTmpid()!=null) {
                                params.addBodyParameter("mark", gMsg.getTmpid());
                            }
                            params.addBodyParameter("fromApp", this.mContext.getString(R.string.from_app));
                            try {
                                String result1 = x.http().postSync(params, String.class);
                                if (!StringUtils.isEmpty(result1)) {
                                    GMsg data = GMsg.fromJson(result1);
                                    // Success requires a non-empty reply that parses with error
                                    // "0"; otherwise the temporary record stays as it is.
                                    if (data != null && "0".equals(data.getError())) {
                                        MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), gMsg.getTmpid());
                                        if(gMsg.getMsgType()!=null) {
                                            data.setMsgType(gMsg.getMsgType());
                                        }
                                        // The committing flag is cleared on the server message
                                        // before it is saved.
                                        data.setIsCommitting(null);
                                        File delFile = new File(file.getAbsolutePath());
                                        if (delFile.exists()) {
                                            delFile.delete();
                                        }
                                        MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), data);
                                        // Carries the saved server message and the temporary id it
                                        // replaces.
                                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");
                                        intent.putExtra("msg",data);
                                        intent.putExtra("tmpid", gMsg.getTmpid());
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        Intent sMsgIntent = new Intent(
                                                "com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA"
                                                        + data.getGno());
                                        LocalBroadcastManager
                                                .getInstance(mContext)
                                                .sendBroadcast(sMsgIntent);

                                        Intent newIntent = new Intent(
                                                "com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT"
                                                        + data.getGno());
                                        LocalBroadcastManager.getInstance(mContext)
                                                .sendBroadcast(newIntent);
                                    }
                                }
                            } catch (Throwable e) {
                                // Post or parse failures are logged, and the loop continues with
                                // the remaining messages.
                                Log.e("DATA", " x.http().postSync=>" + e.getMessage(), e);
                            }
                        } catch (ClientException e) {
                            Log.e("DATA", "oss.putObject=ClientException=" + e.getMessage(), e);
                        } catch (ServiceException e) {
                            Log.e("DATA", "oss.putObject=ServiceException=" + e.getMessage(), e);
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DATA", "GroupMsgSinglePicCommitService##onDestroy");
    }
}
