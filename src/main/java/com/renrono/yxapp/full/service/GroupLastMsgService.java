/*
 * Fetches each group's newest message from the server once per handled intent and writes a
 * last-message preview and an unread flag into the local group table. The IntentService worker
 * thread runs a blocking POST, and only when a login token is stored. For each returned message it
 * chooses the preview text, updates the group row through GpDao, and broadcasts a per-group hide
 * update. One finish broadcast for the whole list follows. hasUnReadMsg sets the unread flag by
 * comparing the server message with the newest locally saved one.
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
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.GMsgResp;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupLastMsgService extends IntentService {


    private static final String TAG = "";
    /**
     * Static, so it is set from the application on the first handled intent and kept across later
     * service instances.
     */
    protected static MyApp mApp;

    private Context mContext = this;

    public GroupLastMsgService() {
        // The string names the IntentService worker thread; here it is GroupMsgReceiveService's
        // class name.
        super(GroupMsgReceiveService.class.getName());
    }

    @Override protected void onHandleIntent(Intent intent) {

        if (mApp == null) {
            mApp = (MyApp) getApplication();
        }

        getGpLastMsgData();
    }

    private void getGpLastMsgData() {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/gNmsg");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Cache max age is 30 s (1000 × 30 ms) and the connect timeout 60 s.
        params.setCacheMaxAge(1000l * 30);
        params.setConnectTimeout(1000 * 60);
        params.addBodyParameter("fromApp", MyApp.fromApp);

        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        // Without a stored token no request is made and no broadcast is sent.
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            try {
                // postSync blocks, which fits here because onHandleIntent runs on the
                // IntentService worker thread.
                String json = x.http().postSync(params, String.class);
                Log.i(TAG, "保存消息=" + json);

                GMsgResp msgResp = GMsgResp.fromJson(json);
                // Only error "0" with at least one message leads to updates and the finish
                // broadcast; a parse failure or null response ends in the Throwable catch below.
                if ("0".equals(msgResp.getError()) && msgResp.getMsgs() != null && msgResp.getMsgs()
                        .size() > 0) {
                    for (GMsg lastestMsg : msgResp.getMsgs()) {
                        // 保存

                        try {
                            // A hidden message ("N") gets a fixed notice as its preview instead of
                            // its content, and this test comes before the type "80" check.
                            if ("N".equals(lastestMsg.getIsShow())) {
                                String le = "不是好友不能看此内容";
                                GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, lastestMsg.getGno(), le, "" + lastestMsg.getLts(), hasUnReadMsg(lastestMsg));
                            } else if ("80".equals(lastestMsg.getTp())) {
                                boolean isAtNoMe = LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg);
                                // When getTextMsgAtSomebody returns true, the group row is left
                                // unchanged for this type "80" message.
                                if (isAtNoMe) {
                                    // 没有@到我的消息
                                } else {
                                    String le = FollowUtils.didConvertTip(mContext, lastestMsg);
                                    if (le != null && le.length() > 0) {
                                        GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, lastestMsg.getGno(), le, "" + lastestMsg.getLts(), hasUnReadMsg(lastestMsg));
                                    }
                                }
                            } else {
                                String le = FollowUtils.didConvertTip(mContext, lastestMsg);
                                if (le != null && le.length() > 0) {
                                    GpDao.updateGroupLastMsgAndUnReadStr(mApp.db, lastestMsg.getGno(), le, "" + lastestMsg.getLts(), hasUnReadMsg(lastestMsg));
                                }
                            }

                            // Sent for every message that gets this far, even when no row was
                            // updated; an exception earlier in the iteration skips it and moves on
                            // to the next message.
                            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE");
                            intent.putExtra("gno", lastestMsg.getGno());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        } catch (Exception e) {

                        }
                    }

                    // 分组列表刷新
                    Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

            } catch (Throwable e) {
                Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", e);
            }
        }

    }

    /**
     * Returns 1 or 0. Example: server lts 1700 against a newest saved lts of 1650 gives 1; with no
     * saved message, or one not older, it falls back to the group's stored unread count and gives
     * 1 only when that count is above 0.
     */
    private int hasUnReadMsg(GMsg lastestMsg) {
        int unRead = 0;
        if (lastestMsg != null) {
            // 判断最新的消息是否已经存到了本地数据库中
            GMsg lastSavedMsg = MsgDao.getLastestMsg(ViewHolderUtils.getDb(), lastestMsg.getGno());
            // 存在有未读消息
            if (lastSavedMsg != null && lastestMsg != null && lastestMsg.getLts() > lastSavedMsg.getLts()) {
                unRead = 1;
            } else {
                SyLR groupInfo = GpDao.getSyGp(ViewHolderUtils.getDb(), lastestMsg.getGno());
                if (groupInfo != null && groupInfo.getUnRead() > 0) {
                    unRead = 1;
                }
            }
        }
        return unRead;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "GroupMsgReceiveService#onDestroy");
        super.onDestroy();
    }



}
