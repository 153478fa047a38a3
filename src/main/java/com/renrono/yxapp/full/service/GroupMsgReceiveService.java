/*
 * Pulls new messages for one group from the server and stores them locally, handling one intent at
 * a time on the IntentService worker thread. onHandleIntent looks up the group named by the "gno"
 * extra. A known group is routed by its type and the "msgTp" extra to one of three fetchers, while
 * an unknown group is handed off to GroupReceiveService. Each fetcher reads a per-group timestamp
 * and posts it as "ults" with the token and a limit of 60. It then saves any returned messages
 * under its own kind tag and broadcasts locally so open screens can refresh. Errors in a fetcher
 * are caught and only logged.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsgResp;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 拉取群消息并保存到本地
 */
public class GroupMsgReceiveService extends IntentService {

    /**
     * Path appended to the http_service_url string resource for plain group pulls; the sq and di
     * fetchers build their own paths inline.
     */
    private static final String GROUP_MSG_API = "/god/groupMsg/263213";
    private static final String TAG = "msg";
    /**
     * Static, so it is shared by every instance of the service; it is filled from the first intent
     * and reused after that, and the fetchers read its db for timestamps.
     */
    protected static MyApp mApp;
    private Context mContext;

    public GroupMsgReceiveService() {
        super(GroupMsgReceiveService.class.getName());
        // Kept so the fetchers can pass the service itself to the save, update and broadcast
        // helpers.
        mContext=this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (mApp == null) mApp = (MyApp) getApplication();
        final String gno = intent.getStringExtra("gno");
        String fromPush = intent.getStringExtra("fromPush");
        String msgTp = intent.getStringExtra("msgTp");
        // Any group number containing "8888" resets the STOP_PULL cache flag to "N" before the
        // lookup, whether or not the group is known locally.
        if (gno != null && gno.contains("8888")) {
            mApp.saveCache("STOP_PULL", "N");
        }

        // A group is pulled only if it is in the local table; its type decides which endpoint is
        // called.
        SyLR gp = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
        if (gp != null) {
            // Sent before the fetch, so listeners get it even when the fetch later finds nothing
            // or fails.
            Intent intent2 = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE");
            intent2.putExtra("gno", gno);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            // Type "25" groups have two message streams: "sq" in msgTp selects the sq fetcher, and
            // any other value, null included, selects the di fetcher; every other type uses the
            // plain group fetcher.
            if ("25".equals(gp.getTp())) {
                if ("sq".equals(msgTp)) {
                    getSqData(gp);
                } else {
                    getDiData(gp);
                }

            } else {
                getGpData(gp);
            }
        } else {
            // Unknown group: the hide update goes out only when the intent carries fromPush "Y".
            // GroupReceiveService is then started with no extras, and no messages are pulled on
            // this pass.
            if (fromPush != null && fromPush.equals("Y")) {
                Intent intent2 = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE");
                intent2.putExtra("gno", gno);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            }
            Intent receiveGpIntent = new Intent();
            receiveGpIntent.setClass(this, GroupReceiveService.class);
            startService(receiveGpIntent);
        }
    }

    /**
     * Pulls plain group messages. The stored timestamp is keyed by an action-like prefix plus the
     * group number; for group "123" the key ends in "LTS123". This method reads that timestamp but
     * does not update it.
     */
    private void getGpData(SyLR gp) {
        String lts = AppDao.getTimeStamp(mApp.db, "com.renrono.yxapp.full.action.ACTION_GP_REFRSH_NEW_DATA_LTS" + gp.getGno());
        // Turns a missing timestamp into "", so the "ults" body parameter always has a value.
        if (StringUtils.isEmpty(lts)) lts = "";
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + GROUP_MSG_API);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Responses may be cached for 30 seconds (1000 * 30 ms), and the connect timeout is 60
        // seconds.
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // Without a stored token, no request is made and nothing is broadcast.
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("ults", lts);
            params.addBodyParameter("f", "N");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("limit", "60");
            try {
                // Blocking post, which is allowed here because onHandleIntent runs on the
                // IntentService worker thread rather than the main thread.
                String result = x.http().postSync(params, String.class);
                Log.i(TAG, "保存消息=" + result);
                GMsgResp msgResp = GMsgResp.fromJson(result);
                // Saving and broadcasts happen only for error code "0" with at least one message;
                // an empty batch changes nothing.
                if ("0".equals(msgResp.getError())) {
                    if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                        if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                            // Saved under the "gp" kind; the sq and di fetchers pass "sq" and "di"
                            // instead.
                            LoadChatDataUtils.saveListData(mContext,msgResp.getMsgs(), gp.getGno(), "gp", "N");
                        }
                        FollowUtils.updateGroup(mContext,gp, true);
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // The action name carries the group number, so only that group's listeners
                        // receive it. "cnt" holds the batch size as a string, for example "60" for
                        // a full batch.
                        Intent intent2 = new Intent("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                        intent2.putExtra("cnt", msgResp.getMsgs().size() + "");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    }
                }
            } catch (Throwable throwable) {
                // Network, parse and save failures all end here and are only logged, so the caller
                // never learns that the pull failed.
                Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", throwable);
            }
        }
    }

    /**
     * Same flow as getGpData, but against the ggmsq path, with its own SQ timestamp key and the
     * "sq" save kind, so the two streams of a type "25" group keep separate timestamps.
     */
    private void getSqData(SyLR gp) {
        String lts = AppDao.getTimeStamp(mApp.db, "com.renrono.yxapp.full.action.ACTION_SQ_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts)) lts = "";
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/ggmsq");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("ults", lts);
            params.addBodyParameter("f", "N");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("limit", "60");
            try {
                String result = x.http().postSync(params, String.class);
                Log.i(TAG, "保存消息=" + result);
                GMsgResp msgResp = GMsgResp.fromJson(result);
                if ("0".equals(msgResp.getError())) {
                    if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                        if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                            LoadChatDataUtils.saveListData(mContext,msgResp.getMsgs(), gp.getGno(), "sq", "N");
                        }
                        FollowUtils.updateGroup(mContext,gp, true);
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        Intent intent2 = new Intent("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                        intent2.putExtra("cnt", msgResp.getMsgs().size() + "");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                    }
                }
            } catch (Throwable throwable) {
                Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", throwable);
            }
        }
    }

    /**
     * Same flow again for the di stream of a type "25" group, using the ggmd path and the DI
     * timestamp key. On a non-empty batch it also sends a DI-specific broadcast and calls
     * FollowUtils.saveDiUnRead.
     */
    private void getDiData(SyLR gp) {
        String lts = AppDao.getTimeStamp(mApp.db, "com.renrono.yxapp.full.action.ACTION_DI_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts)) lts = "";
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/ggmd");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60000);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("ults", lts);
            params.addBodyParameter("f", "N");
            params.addBodyParameter("gno", gp.getGno());
            params.addBodyParameter("limit", "60");
            try {
                String result = x.http().postSync(params, String.class);
                Log.i(TAG, "保存消息=" + result);
                GMsgResp msgResp = GMsgResp.fromJson(result);
                if ("0".equals(msgResp.getError())) {
                    if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                        if (msgResp.getMsgs() != null && msgResp.getMsgs().size() > 0) {
                            LoadChatDataUtils.saveListData(mContext,msgResp.getMsgs(), gp.getGno(), "di", "N");
                        }
                        FollowUtils.updateGroup(mContext,gp, true);
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        Intent intent2 = new Intent("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
                        intent2.putExtra("cnt", msgResp.getMsgs().size() + "");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                        // Extra broadcast that only this stream sends, again scoped by group
                        // number, followed by the unread save.
                        Intent intent3 = new Intent("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                        FollowUtils.saveDiUnRead();
                    }
                }
            } catch (Throwable throwable) {
                Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", throwable);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Logs each time the service is destroyed, which IntentService does once its queued
        // intents are handled.
        Log.i(TAG, "GroupMsgReceiveService#onDestroy");
        super.onDestroy();
    }
}
