/*
 * Keeps the local group list in step with the server and with local messages, handling each intent
 * on the IntentService worker thread one at a time. An intent carrying "gno" for a stored group
 * refreshes that row's last-message text, time and unread count from the local message store. An
 * unknown "gno", or a missing push payload, falls back to a full incremental sync. A complete push
 * either fetches one group ("G1") or deletes it. Screens learn of every change only through local
 * broadcasts, most carrying "gno", and the lts field carries the sync stamp between calls on the
 * same instance.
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
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.PushContent;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.Collections;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupReceiveService extends IntentService {

    private static final String TAG = "DATA";
    /**
     * Highest group time sent as "lts". It is reloaded from the stored stamp when one exists;
     * otherwise it keeps what an earlier sync on this instance left, or 0.
     */
    private long lts = 0;

    /**
     * Serves both as the request path and as the key under which the sync stamp is stored and read
     * back.
     */
    private static final String GROUP_API = "/god/group/552995";

    private String myOpenId;

    public GroupReceiveService() {
        super(GroupReceiveService.class.getName());
    }

    /**
     * Set to the service itself at construction and used for broadcasts and helper calls.
     */
    private Context mContext = this;

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "GroupReceiveService#onHandleIntent");
        // Read again on every intent, because the unread test below compares sender ids against
        // it. A null id means no message can count as unread.
        myOpenId = LoginDao.getOpenId(x.getDb(MyApp.daoConfig));
        String msg = intent.getStringExtra("msg");
        String action = intent.getStringExtra("action");
        String load = intent.getStringExtra("load");
        String gno = intent.getStringExtra("gno");
        String read = intent.getStringExtra("read");
        // Three paths: a known group id refreshes one row from local data, an unknown id or an
        // incomplete push triggers a full sync, and a complete push adds or removes a group.
        if(!StringUtils.isEmpty(gno)){
            SyLR dbSyLR=GpDao.getSyGp(x.getDb(MyApp.daoConfig),gno);
            if(dbSyLR!=null){
                GMsg lastestMsg;
                // Type "25" groups take their last message through the "with show" query, and all
                // others take the plain latest one. If neither finds a message, nothing is saved
                // or broadcast.
                if("25".equals(dbSyLR.getTp())){
                    lastestMsg=MsgDao.getLastGMsgWithShow(x.getDb(MyApp.daoConfig),dbSyLR.getGno());
                }else{
                    lastestMsg=MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig),dbSyLR.getGno());
                }
                if(lastestMsg!=null){
                    // Captured before setLt overwrites it, because the unread test needs the time
                    // the row had before this message.
                    long oldLt = dbSyLR.getLt();
                    // For type "80", time and text change only when getTextMsgAtSomebody returns
                    // false. Otherwise only the unread count and the sender id below are updated.
                    if(lastestMsg.getTp().equals("80")){
                        if (!LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg)) {
                            // A message time of 0 keeps the stored time, and an empty converted
                            // tip keeps the old text.
                            dbSyLR.setLt(lastestMsg.getLts()==0?dbSyLR.getLt():lastestMsg.getLts());
                            String lastStr = FollowUtils.didConvertTip(this,lastestMsg);
                            if(lastStr!=null&&lastStr.length()>0) {
                                dbSyLR.setLtMsg(lastStr);
                            }
                        }
                    }else{
                        dbSyLR.setLt(lastestMsg.getLts()==0?dbSyLR.getLt():lastestMsg.getLts());
                        String lastStr = FollowUtils.didConvertTip(this,lastestMsg);
                        if(lastStr!=null&&lastStr.length()>0) {
                            dbSyLR.setLtMsg(lastStr);
                        }
                    }

                    // An existing count is never changed here. A zero count is raised only to 1.
                    // Example: stored time 100, message time 120 and a sender other than this user
                    // gives 1; time 100, or the user's own message, gives 0.
                    if(dbSyLR.getUnRead()==0) {
                        dbSyLR.setUnRead(oldLt < lastestMsg.getLts() && myOpenId != null && !StringUtils.isEmpty(lastestMsg.getOid()) && !myOpenId.equals(lastestMsg.getOid()) ? 1 : 0);
                    }
                    // A non-null "read" extra overrides the test above and clears the count.
                    if(read!=null){
                        dbSyLR.setUnRead(0);
                    }
                    dbSyLR.setMsgOpenId(lastestMsg.getOid());
                    // The row is written before the broadcasts go out, so a receiver that reloads
                    // it gets the updated values.
                    GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig),dbSyLR);
                    // Since "read" forces the count to 0, at most one of the two broadcast pairs
                    // below is sent.
                    if(dbSyLR.getUnRead()>0){
                        Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");//发送通知
                        groupIntent.putExtra("gno", dbSyLR.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);

                        groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");//发送通知
                        groupIntent.putExtra("gno", dbSyLR.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                    }
                    if(read!=null){
                        Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE");//发送通知
                        groupIntent.putExtra("gno", dbSyLR.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);

                        groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");//发送通知
                        groupIntent.putExtra("gno", dbSyLR.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                    }
                }
            }else {
                // The id is not in the local table, so the whole list is synced instead.
                loadGroup(load);
            }
        }else if(StringUtils.isEmpty(msg)||StringUtils.isEmpty(action)) {

            loadGroup(load);
        }else {
            // A payload that fails to parse or has empty content is ignored without any broadcast.
            PushContent content = PushContent.fromJson(msg);
            if (content != null&&!StringUtils.isEmpty(content.getContent())) {
                SyLR newGrp = SyLR.fromJson(content.getContent());
                // Only "G1" fetches the group from the server; every other action deletes it
                // locally.
                if ("G1".equals(action)) {
                    newGrp.setSt("Y");
                    loadGroupWithGno(newGrp.getGno());

                } else {
                    // The row is deleted before the broadcast, so receivers no longer find the
                    // group.
                    GpDao.deleteGroup(x.getDb(MyApp.daoConfig), newGrp.getGno());
                    Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE");//发送通知
                    groupIntent.putExtra("gno", newGrp.getGno());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                    // "G2" also tells the open chat of the group (it listens locally, for this gno
                    // only) that the group is gone.
                    if ("G2".equals(action)) {
                        Intent dismissGroupIntent = new Intent(
                                "com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + newGrp.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(dismissGroupIntent);
                    }
                }
            }
        }

    }


    /**
     * Incremental sync of all groups: it sends the stored stamp, stores each returned group, and
     * saves the highest group time as the next stamp. With no token nothing is sent and no finish
     * broadcast goes out, because the try block sits inside the token check.
     */
    private void loadGroup(String load) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + GROUP_API);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        // Replies may be served from cache for 30 seconds; connecting may take up to 60 seconds.
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("fromApp", MyApp.fromApp);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            String apiLts = AppDao.getTimeStamp(x.getDb(MyApp.daoConfig), GROUP_API);
            if (apiLts != null && apiLts.length() > 0)
                lts = Long.parseLong(apiLts);
            params.addBodyParameter("lts", String.valueOf(lts));
            try {
                // The call blocks, which is allowed here because onHandleIntent runs off the main
                // thread.
                String response = x.http().postSync(params, String.class);
                SyLrResp gpr = SyLrResp.fromJson(response);
                if (gpr != null && "0".equals(gpr.getError())) {
                    if (gpr.getGroups() != null && gpr.getGroups().size() > 0) {
                        // Groups are sorted by their own ordering only when more than two come
                        // back.
                        if (gpr.getGroups().size() > 2) {
                            Collections.sort(gpr.getGroups());
                        }
                        for (SyLR syLR : gpr.getGroups()) {
                            // Type "99" groups are neither stored nor counted toward the new
                            // stamp.
                            if (!"99".equals(syLR.getTp())) {
                                FollowUtils.updateGroup(mContext, syLR, false);
                                // Keeps the maximum: a stamp of 500 with group times 480 and 620
                                // ends at 620.
                                lts = lts > syLR.getLt() ? lts : syLR.getLt();
                            }
                        }

                        // Config values and the stamp are written only when at least one group
                        // came back, so an empty reply leaves the old stamp in place.
                        AppConfig appConf = new AppConfig();
                        appConf.setConfKey("GROUP_BAN_TIME");
                        appConf.setConfVal(gpr.getLiveBanTime());
                        SyConfigDao.save(x.getDb(MyApp.daoConfig), appConf);
                        appConf = new AppConfig();
                        appConf.setConfKey("GROUP_DELETE_SYSTEM");
                        appConf.setConfVal(DataGson.getInstance().toJson(gpr.getMsgsToDelete()));
                        SyConfigDao.save(x.getDb(MyApp.daoConfig), appConf);
                        appConf = new AppConfig();
                        appConf.setConfKey("LIVE_TITLE");
                        appConf.setConfVal(DataGson.getInstance().toJson(gpr.getLiveRmTips()));
                        SyConfigDao.save(x.getDb(MyApp.daoConfig), appConf);

                        TimeStamp ts = new TimeStamp();
                        ts.seturl(GROUP_API);
                        ts.setLts(String.valueOf(lts));
                        AppDao.saveTimeStamp(x.getDb(MyApp.daoConfig), ts);
                    }
                }
            } catch (Throwable e) {

                Log.i(TAG, "GroupReceiveService#postSync@Throwable", e);

            }finally {
                // Sent after success, error reply or exception alike. A "load" of "Y" adds a
                // second finish broadcast.
                Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");//发送通知
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                if(load!=null&&load.equals("Y")){
                    groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH_TOP");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                }
            }
        }
    }
    /**
     * Fetches one group by id and replaces its local row, keeping the local unread count and the
     * text and time of the last local message.
     */
    private void loadGroupWithGno(String gno) {
        RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/gGpb");
        params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        params.setCacheMaxAge(1000 * 30);
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("fromApp", MyApp.fromApp);
        String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
        if (!StringUtils.isEmpty(token)) {
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("gno",gno);
            try {
                String response = x.http().postSync(params, String.class);
                SyLR gp=SyLR.fromJson(response);
                if (gp != null) {
                    GMsg lastestMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), gp.getGno());
                    // a newly joined group may have no local message yet
                    if (lastestMsg != null) {
                        // A message marked "N" for showing gets a fixed notice text instead of its
                        // own content, and the time stays as the server sent it.
                        if ("N".equals(lastestMsg.getIsShow())) {
                            gp.setLtMsg("不是好友不能看此内容");
                        }else{
                            if (lastestMsg.getTp().equals("80")) {
                                if (!LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg)) {
                                    String lastStr = FollowUtils.didConvertTip(mContext, lastestMsg);
                                    if (lastStr != null && lastStr.length() > 0) {
                                        gp.setLtMsg(lastStr);
                                    }
                                    // As in onHandleIntent, a type "80" message sets the time only
                                    // when getTextMsgAtSomebody returns false.
                                    gp.setLt(lastestMsg.getLts());
                                }
                            } else {
                                String lastStr = FollowUtils.didConvertTip(mContext, lastestMsg);
                                if (lastStr != null && lastStr.length() > 0) {
                                    gp.setLtMsg(lastStr);
                                }
                                gp.setLt(lastestMsg.getLts());
                            }
                        }
                    }
                    // The unread count is copied from the old row before it is deleted. A group
                    // new to this device keeps whatever the parsed reply holds.
                    SyLR localGp=GpDao.getSyGp(ViewHolderUtils.getDb(), gp.getGno());
                    if(localGp!=null){
                        gp.setUnRead(localGp.getUnRead());
                    }
                    // Deleting and then saving replaces the row rather than adding a second one
                    // for the same id.
                    GpDao.deleteGroup(ViewHolderUtils.getDb(),gp.getGno());
                    GpDao.saveSyGp(x.getDb(MyApp.daoConfig), gp);
                }
            } catch (Throwable  e) {

                Log.i(TAG, "GroupReceiveService#postSync@Throwable", e);

            }finally {
                // Sent whenever a token was present, whether or not the fetch succeeded.
                Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");//发送通知
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
            }
        }
    }


}
