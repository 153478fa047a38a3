/*
 * Uploads pending voice messages for a group. The audio file goes to OSS storage, the server is
 * told about it, and the local copy is swapped for the server's record. onHandleIntent collects
 * uncommitted messages by temp id or by group number, loads the login user once, and passes each
 * message to uploadGMsg in turn. Each upload is synchronous and has its own catch, so one failure
 * marks that message for resend without stopping the rest. Results reach chat screens through
 * local broadcasts.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupMsgSendAudioService extends IntentService {

    private static final String TAG = "GroupMsgSendAudioService";
    private MyApp mApp;
    /**
     * Login user loaded once per intent before the upload loop; its name is copied into every
     * message the server accepts.
     */
    private LoginUser user;
    private Context mContext;

    public GroupMsgSendAudioService() {
        super(GroupMsgSendAudioService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set on each intent: uploadGMsg uses mContext for strings and broadcasts, and mApp for
        // its OSS client.
        mContext = this;
        mApp = (MyApp) getApplication();
        final String gno = intent.getStringExtra("gno");
        final String tmpid = intent.getStringExtra("tmpid");

        List<GMsg> msgs = new ArrayList<>();
        // A temp id selects that one message and takes priority over gno. A gno fetches every
        // uncommitted message of the group. With neither, the list stays empty and nothing is
        // sent. Both queries filter on "190".
        if (tmpid != null) {
            msgs = MsgDao.getUnCommitMsgsWithTempId(x.getDb(MyApp.daoConfig), "190", tmpid);
        } else if (gno != null) {
            msgs = MsgDao.getUnCommitMsgs(x.getDb(MyApp.daoConfig), gno, "190");
        }
        if (msgs != null) {
            user = UserProfileDao.getLoginUserInfo(x.getDb(MyApp.daoConfig));
            for (int ii = 0; ii < msgs.size(); ii++) {
                uploadGMsg(msgs.get(ii));
            }
        }
    }

    /**
     * Only messages whose JSON parses, that name an audio file and that last more than one second
     * are sent. A message with sec 1 is skipped and left untouched, as is one whose file is
     * missing under AMR_SAVE_PATH.
     */
    private void uploadGMsg(GMsg msg) {
        AudioMsg audioMsg = AudioMsg.fromJson(msg.getMsg());
        if (audioMsg != null && !StringUtils.isEmpty(audioMsg.getAudio()) && audioMsg.getSec() > 1) {
            try {
                File amrRoot = new File(Const.AMR_SAVE_PATH);
                final File amr = new File(amrRoot, audioMsg.getAudio());
                if (amr.exists()) {
                    // The object key is the audio file name itself, and the server post below
                    // sends that same name as "audio".
                    PutObjectRequest put = new PutObjectRequest(
                            mContext.getString(R.string.oss_bucket_audio), audioMsg.getAudio(),
                            amr.getAbsolutePath()
                    );
                    // Synchronous upload; if it throws, the catch below marks the message for
                    // resend without any server post.
                    mApp.oss.putObject(put);
                    RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/933913");
                    params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    params.setCacheMaxAge(1000 * 30);
                    params.setConnectTimeout(60000);

                    String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
                    // Without a token the file is already uploaded, but no post is made and the
                    // message is marked for resend.
                    if (!StringUtils.isEmpty(token)) {
                        params.addBodyParameter("access_token", token);
                        if (!StringUtils.isEmpty(msg.getGno())) {
                            params.addBodyParameter("gno", msg.getGno());
                        }
                        if (!StringUtils.isEmpty(audioMsg.getAudio())) {
                            params.addBodyParameter("audio", audioMsg.getAudio());
                        }
                        params.addBodyParameter("sec", String.valueOf(audioMsg.getSec()));
                        // The temp id is sent as "mark" when present.
                        if (msg.getTmpid() != null) {
                            params.addBodyParameter("mark", msg.getTmpid());
                        }
                        params.addBodyParameter("fromApp", mContext.getString(R.string.from_app));

                        String result = x.http().postSync(params, String.class);
                        GMsg msg1 = GMsg.fromJson(result);
                        // A reply other than "0" marks the local message for resend.
                        if (msg1 != null && "0".equals(msg1.getError())) {
                            // On success the temporary local row is removed and the server's
                            // message is saved in its place. The saved copy gets the sender name
                            // from the login user, keeps the local message type, and has its
                            // committing flag cleared.
                            MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), msg.getTmpid());
                            msg1.setNm(user.getNm());
                            if (msg.getMsgType() != null) {
                                msg1.setMsgType(msg.getMsgType());
                            }
                            msg1.setIsCommitting(null);
                            MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), msg1);

                            // Carries both the saved message and the old temp id, so listeners can
                            // match the pending item to the sent one.
                            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");
                            intent.putExtra("msg", msg1);
                            intent.putExtra("tmpid", msg.getTmpid());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + msg1.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
                            Intent newIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT"+msg1.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(newIntent);   //已成功发出后通知kf界面刷新
                            MobclickAgent.onEvent(mContext, "gp_sent_voice");
                        } else {
                            throw new IllegalStateException("group audio msg not sent");
                        }
                    } else {
                        throw new IllegalStateException("no access token");
                    }
                }
            } catch (Throwable throwable) {        //发送不成功的时候直接删除正在发送的消息，改存为待重发消息
                Log.i("audio_service_sent", throwable.toString());
                // Failure path: the pending row is replaced by the same message with isCommitting
                // set to "N". The group's refresh broadcast then lets the chat list reload it.
                MsgDao.delTempMsg(x.getDb(MyApp.daoConfig), msg.getTmpid());
                msg.setIsCommitting("N");
                MsgDao.saveGmsg(x.getDb(MyApp.daoConfig), msg);
                Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + msg.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
