/*
 * Fetches data from the app's HTTP service with HttpUtil posts and caches the results in the local
 * database. Each reply arrives on an Android Handler, is parsed into a model, is written through
 * the DAO classes, and is then reported to the caller's ActionCallbackListener. getLoginToken
 * stores an anonymous login, starts the unread-count and profile services, and broadcasts a
 * tourist-login action. loadTouristFollowListData rebuilds the super-group table, caches groups
 * and config keys, and preloads images. didConvertTip turns a message type code into a one-line
 * preview that loadTouristFollowListData and updateGroup store as a group's last-message text.
 * Every request creates its reply Handler with new Handler(), which binds to the calling thread's
 * Looper, so these methods must be called from a thread that has one, such as the main thread.
 */
package com.renrono.yxapp.full.act.follow.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SuperGpModelDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.GroupHideResp;
import com.renrono.yxapp.full.model.PushContent;
import com.renrono.yxapp.full.model.group.SuperGpModel;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.mine.UnHdlerOrderNum;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.SinglePic;
import com.renrono.yxapp.full.model.msg.SysMsg;
import com.renrono.yxapp.full.model.redpaper.RedpaperCoin;
import com.renrono.yxapp.full.model.reward.SendReward;
import com.renrono.yxapp.full.model.update.UpdateVersion;
import com.renrono.yxapp.full.service.MsgBtnStateService;
import com.renrono.yxapp.full.service.UpdateUserProfileService;
import com.renrono.yxapp.full.utils.AppInfoUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every public method is static, so callers use the class without creating an instance. The
 * replies treat msg.what 0 with a non-null obj as a body to parse and msg.what 1 as a failure.
 */
public class FollowUtils {

    private ProgressDialog pd;

    @SuppressLint("HandlerLeak")
    private Handler OrderHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 获取token
     */
    public static void getLoginToken(final Context context, final ActionCallbackListener<LoginResponse> listener) {
        // Connectivity is checked before anything is sent. When offline, the user sees
        // msg_err_1000 and the listener gets onFailure(null, null), and no request is made.
        if (NetUtils.isNetworkConnected(context)) {
            String urlStr = context.getString(R.string.http_service_url) + "/passport/anony/token";
            RequestParams params = new RequestParams(urlStr);
            // The client credentials and a content-type entry travel as form body fields of the
            // post, not as HTTP headers.
            params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
            params.addBodyParameter("client_secret", "YOUR_CLIENT_SECRET");
            params.addBodyParameter("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Success needs what 0, a body that parses, and error "0". Each failure path
                    // shows msg_err_server and calls onFailure(null, null), so callers learn only
                    // that the call failed, not why.
                    if (msg.what == 0 && msg.obj != null) {
                        LoginResponse loginResponse = LoginResponse.toObject(msg.obj.toString());
                        if (loginResponse != null) {
                            if ("0".equals(loginResponse.getError())) {
                                // The login is saved before the services start because the profile
                                // update reads its token back from the database two lines later.
                                LoginDao.saveLoginInfo(ViewHolderUtils.getDb(), loginResponse);
                                //更新未读数
                                context.startService(new Intent(context, MsgBtnStateService.class));
                                //更新个人信息
                                Intent upProfile = new Intent(context, UpdateUserProfileService.class);
                                // The token comes from the row that was just stored, not from
                                // loginResponse, so the service gets whatever LoginDao now holds.
                                upProfile.putExtra("token", LoginDao.getToken(ViewHolderUtils.getDb()));
                                context.startService(upProfile);
                                //看群
                                Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_TOURIST_LOGIN");
                                // LocalBroadcastManager delivers the tourist-login action only to
                                // receivers registered in this process.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // The listener is told last, so by the time its callback runs, the
                                // login is stored and both services have been started.
                                listener.onSuccess(loginResponse);
                            } else {
                                DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                                listener.onFailure(null, null);
                            }
                        } else {
                            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                            listener.onFailure(null, null);
                        }
                    } else {
                        DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                        listener.onFailure(null, null);
                        // Any reply that is not a success body is also passed to handleSyMessage,
                        // after the listener has already been told of the failure.
                        LoadChatDataUtils.handleSyMessage(msg, context);

                    }
                }
            }, null, null);
        } else {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
            listener.onFailure(null, null);
        }
    }

    /**
     * 查询游客登陆时群列表
     */
    public static void loadTouristFollowListData(final Context context,final ActionCallbackListener<SyLrResp> listener) {
        // Unlike getLoginToken, no connectivity check is made here, and the post is sent at once
        // with the stored access token.
        String urlStr = context.getString(R.string.http_service_url) + "/god" + "/friend/769175";
        RequestParams params = new RequestParams(urlStr);

        params.addBodyParameter("ver", AppInfoUtil.getMechineInfo(context));
        params.addBodyParameter("ip", NetUtils.getPhoneIp());
        params.addBodyParameter("access_token", LoginDao.getToken(ViewHolderUtils.getDb()));

        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply with a null obj is ignored completely, and the listener is never called.
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            // If parsing returns null, all database work is skipped, but the
                            // listener still gets onSuccess(null) below.
                            SyLrResp gpr = SyLrResp.fromJson(msg.obj.toString());
                            if (gpr != null) {
                                // The stored login's token type picks the branch below. It stays
                                // null when there is no stored login or the login has no type.
                                String token_type_temp = null;
                                LoginResponse loginReponse = LoginDao.getLoginInfo(ViewHolderUtils.getDb());
                                if (loginReponse != null && loginReponse.getToken_type() != null) {
                                    token_type_temp = loginReponse.getToken_type();
                                }
                                //  存储超级群信息 (the room to open after login, kept by LoginAct, stays)
                                List<SuperGpModel> jumpGnos = SuperGpModelDao.getAllWithTp(ViewHolderUtils.getDb(), "defaultJumpGno");
                                SuperGpModelDao.delAllData(ViewHolderUtils.getDb());
                                for (int i = 0; jumpGnos != null && i < jumpGnos.size(); i++) {
                                    SuperGpModelDao.save(ViewHolderUtils.getDb(), jumpGnos.get(i));
                                }
                                // Each of the three gno lists is written as rows tagged with its
                                // list name, and a null or empty list adds nothing. Example:
                                // topGnos ["a","b"] gives two rows with superType "topGnos".
                                if (gpr.getTopGnos() != null && gpr.getTopGnos().size() > 0) {
                                    for (String str : gpr.getTopGnos()) {
                                        SuperGpModel model = new SuperGpModel();
                                        model.setGno(str);
                                        model.setSuperType("topGnos");
                                        SuperGpModelDao.save(ViewHolderUtils.getDb(), model);
                                    }
                                }
                                if (gpr.getKfTipsGnos() != null && gpr.getKfTipsGnos().size() > 0) {
                                    for (String str : gpr.getKfTipsGnos()) {
                                        SuperGpModel model = new SuperGpModel();
                                        model.setGno(str);
                                        model.setSuperType("kfTipsGnos");
                                        SuperGpModelDao.save(ViewHolderUtils.getDb(), model);
                                    }
                                }
                                if (gpr.getNoDelGnos() != null && gpr.getNoDelGnos().size() > 0) {
                                    for (String str : gpr.getNoDelGnos()) {
                                        SuperGpModel model = new SuperGpModel();
                                        model.setGno(str);
                                        model.setSuperType("noDelGnos");
                                        SuperGpModelDao.save(ViewHolderUtils.getDb(), model);
                                    }
                                }

                                // A token type that is empty or anything other than "anony" takes
                                // the first branch, which only auto-joins groups for new users.
                                // Example: "bearer" goes here, and "anony" goes to the group
                                // caching below.
                                if (StringUtils.isEmpty(token_type_temp) || !"anony".equals(token_type_temp)) {
                                    //新用户
                                    if (gpr.getIsNewUsr() != null && gpr.getIsNewUsr().equals("Y")) {
                                        String gnos = SyConfigDao.getData(ViewHolderUtils.getDb(), "NEW_USER_GNOS");
                                        if (gnos != null) {
                                            // The anonymous TypeToken subclass keeps the generic
                                            // type ArrayList<String> at runtime, so Gson builds a
                                            // list of strings rather than raw objects.
                                            Type t = new TypeToken<ArrayList<String>>() {
                                            }.getType();
                                            List<String> tripGnos = DataGson.getInstance().fromJson(gnos, t);
                                            if (tripGnos != null && tripGnos.size() > 0) {
                                                for (String gno : tripGnos) {
                                                    LoadChatDataUtils.addMemOnBack(context, gno, LoginDao.getOpenId(ViewHolderUtils.getDb()), "Y");
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Caching happens only when the reply has error "0" and at
                                    // least one group. Otherwise the three config keys below are
                                    // not written either.
                                    if ("0".equals(gpr.getError()) && gpr.getGroups() != null && gpr.getGroups().size() > 0) {
                                        // Only lists of more than two groups are sorted, using
                                        // SyLR's own ordering. One or two groups keep the server's
                                        // order.
                                        if (gpr.getGroups().size() > 2) {
                                            Collections.sort(gpr.getGroups());
                                        }
                                        // The groups are copied so that removing entries during
                                        // the loop leaves gpr.getGroups() unchanged.
                                        List<SyLR> list = new ArrayList<SyLR>();
                                        list.addAll(gpr.getGroups());
                                        // The loop walks backwards so that remove(i) shifts only
                                        // entries already visited. Example: in a list of size 3,
                                        // removing index 2 leaves indexes 1 and 0 where they were.
                                        for (int i = list.size() - 1; i >= 0; i--) {
                                            //保存并更新缓存
                                            SyLR syLR = list.get(i);
                                            // Groups of type "99" are dropped and never saved.
                                            if ("99".equals(syLR.getTp())) {
                                                list.remove(i);
                                            } else {
                                                // Only groups missing from the database are
                                                // inserted. Rows that already exist are left
                                                // untouched here, apart from the top-group pass
                                                // further down.
                                                SyLR dbSyLR = GpDao.getSyGp(ViewHolderUtils.getDb(), syLR.getGno());
                                                if (dbSyLR == null) {
                                                    if (syLR.getLastMsg() != null) {
                                                        // A last-message time of 0 keeps the group's own lt,
                                                        // and any other value replaces it. Example: lts 0
                                                        // with lt 1500 stays 1500, and lts 1800 sets lt to
                                                        // 1800.
                                                        syLR.setLt(syLR.getLastMsg().getLts() == 0 ? syLR.getLt() : syLR.getLastMsg().getLts());
                                                        // A hidden message, or a type-80 text that
                                                        // getTextMsgAtSomebody flags, gets the fixed "not a
                                                        // friend" preview. Any other message gets
                                                        // didConvertTip's text. A null or empty result
                                                        // leaves the server's ltMsg in place.
                                                        if ("N".equals(syLR.getLastMsg().getIsShow())) {
                                                            syLR.setLtMsg("不是好友不能看此内容");
                                                        } else {
                                                            // The last message's type must be non-null here,
                                                            // because equals is called on it directly.
                                                            if (syLR.getLastMsg().getTp().equals("80")) {
                                                                boolean istrue = LoadChatDataUtils.getTextMsgAtSomebody(syLR.getLastMsg());
                                                                if (istrue) {
                                                                    syLR.setLtMsg("不是好友不能看此内容");
                                                                } else {
                                                                    String lastStr = didConvertTip(context, syLR.getLastMsg());
                                                                    if (lastStr != null && lastStr.length() > 0) {
                                                                        syLR.setLtMsg(lastStr);
                                                                    }
                                                                }
                                                            } else {
                                                                String lastStr = didConvertTip(context, syLR.getLastMsg());
                                                                if (lastStr != null && lastStr.length() > 0) {
                                                                    syLR.setLtMsg(lastStr);
                                                                }
                                                            }
                                                        }
                                                        // The sender's oid is kept with the group, whether
                                                        // or not the preview text was replaced.
                                                        syLR.setMsgOpenId(syLR.getLastMsg().getOid());
                                                    }
                                                    // Groups inserted from this list are marked
                                                    // isDefault "Y".
                                                    syLR.setIsDefault("Y");
                                                    GpDao.saveSyGp(ViewHolderUtils.getDb(), syLR);
                                                }
                                            }
                                        }
                                        // 存储禁言时间
                                        AppConfig appConf = new AppConfig();
                                        // The ban time is stored as received under GROUP_BAN_TIME.
                                        // The messages to delete and the live-room titles are
                                        // stored as Gson JSON, so anything reading those keys must
                                        // parse JSON.
                                        appConf.setConfKey("GROUP_BAN_TIME");
                                        appConf.setConfVal(gpr.getLiveBanTime());
                                        SyConfigDao.save(ViewHolderUtils.getDb(), appConf);
                                        // 存储要删除的系统消息
                                        AppConfig appConfig = new AppConfig();
                                        appConfig.setConfKey("GROUP_DELETE_SYSTEM");
                                        appConfig.setConfVal(DataGson.getInstance().toJson(gpr.getMsgsToDelete()));
                                        SyConfigDao.save(ViewHolderUtils.getDb(), appConfig);
                                        //存储直播间标题
                                        AppConfig liveTitleConfig=new AppConfig();
                                        liveTitleConfig.setConfKey("LIVE_TITLE");
                                        liveTitleConfig.setConfVal(DataGson.getInstance().toJson(gpr.getLiveRmTips()));
                                        SyConfigDao.save(ViewHolderUtils.getDb(), liveTitleConfig);
                                    }
                                }
                                // This pass runs on both branches. Each top gno already in the
                                // database has its row deleted and then saved again with isTop and
                                // isShow set to "Y". Top gnos with no stored row are skipped.
                                if (gpr.getTopGnos() != null && gpr.getTopGnos().size() > 0) {
                                    for (String str : gpr.getTopGnos()) {
                                        SyLR dbSyLR = GpDao.getSyGp(ViewHolderUtils.getDb(), str);
                                        if (dbSyLR != null) {
                                            GpDao.deleteGroup(ViewHolderUtils.getDb(), str);
                                            dbSyLR.setIsTop("Y");
                                            dbSyLR.setIsShow("Y");
                                            GpDao.saveSyGp(ViewHolderUtils.getDb(), dbSyLR);
                                        }
                                    }
                                }
                                // Image URLs are loaded synchronously on a separate thread so the
                                // Handler's thread is not blocked. Because the try wraps the whole
                                // loop, one failing URL ends all the remaining loads.
                                if (gpr.getImgRes() != null && gpr.getImgRes().size() > 0) {
                                    final List<String> list = gpr.getImgRes();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    ImageLoader.getInstance().loadImageSync(list.get(i));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            }

                            // Success is reported without data. Callers read the results from the
                            // database, and this call happens even when the body failed to parse.
                            listener.onSuccess(null);
                            break;
                        // A what of 1 shows msg_err_server, reports failure, and passes the
                        // message to handleSyMessage. Any other what code is ignored, and no
                        // callback is made.
                        case 1:
                            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
                            listener.onFailure(null, null);
                            LoadChatDataUtils.handleSyMessage(msg, context);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, null, null);
    }

    /**
     * Any existing DIS_UNREAD entry is deleted before a fresh one with value "Y" is saved.
     * getDiUnRead consumes this flag.
     */
    public static void saveDiUnRead() {
        String temp = SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD");
        if (temp != null) {
            SyConfigDao.delete(ViewHolderUtils.getDb(), "DIS_UNREAD");
        }
        AppConfig appConfig = new AppConfig();
        appConfig.setConfKey("DIS_UNREAD");
        appConfig.setConfVal("Y");
        SyConfigDao.save(ViewHolderUtils.getDb(), appConfig);
    }

    /**
     * The flag is read and then deleted, so it works one shot at a time. Example: saveDiUnRead
     * then getDiUnRead gives true, and a second getDiUnRead gives false until the flag is saved
     * again.
     */
    public static boolean getDiUnRead() {
        String temp = SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD");
        if (SyConfigDao.getData(ViewHolderUtils.getDb(), "DIS_UNREAD") != null) {
            SyConfigDao.delete(ViewHolderUtils.getDb(), "DIS_UNREAD");
        }
        return temp != null && temp.equals("Y");
    }

    /**
     * The type code is matched against fixed strings in order, and the first match picks a string
     * resource. Most resources are formatted with the sender name nm. A null message or null type
     * returns null, and any other unmatched type returns lb_msg_type_unknow. Callers treat null or
     * empty as "keep the existing preview".
     */
    public static String didConvertTip(Context mContext, GMsg msg) {
        String result = null;
        if (msg != null) {
            if (msg == null || msg.getTp() != null) {
                if ("10".equals(msg.getTp())) {//送花
                    result = mContext.getString(R.string.lb_msg_type_rectip_10, msg.getNm());
                } else if ("20".equals(msg.getTp())) {//送蛋糕
                    result = mContext.getString(R.string.lb_msg_type_rectip_20, msg.getNm());
                } else if ("30".equals(msg.getTp())) {//送豪车
                    result = mContext.getString(R.string.lb_msg_type_rectip_30, msg.getNm());
                } else if ("40".equals(msg.getTp())) {//赠送水晶鞋
                    result = mContext.getString(R.string.lb_msg_type_rectip_40, msg.getNm());
                } else if ("50".equals(msg.getTp())) {//赠送游轮
                    result = mContext.getString(R.string.lb_msg_type_rectip_50, msg.getNm());
                } else if ("80".equals(msg.getTp())) {//文本类型
                    // The message body is parsed as PushContent and its text goes into the
                    // preview, so the parse must return non-null for this type.
                    PushContent content = PushContent.fromJson(msg.getMsg());
                    result = mContext.getString(R.string.lb_msg_type_rectip_80, msg.getNm(), content.getText());
                } else if ("90".equals(msg.getTp())) {//太阳镜
                    result = mContext.getString(R.string.lb_msg_type_rectip_90, msg.getNm());
                } else if ("100".equals(msg.getTp())) {//发红包
                    result = mContext.getString(R.string.lb_msg_type_rectip_100, msg.getNm());
                } else if ("110".equals(msg.getTp())) {//图片
                    // A picture whose body parses with isEmoji "Y" gets the emoji wording. A body
                    // that fails to parse, or any other flag value, gets the plain picture
                    // wording.
                    SinglePic rp = SinglePic.fromJson(msg.getMsg());
                    if (rp != null && "Y".equals(rp.getIsEmoji())) {
                        result = mContext.getString(R.string.lb_msg_type_rectip_110_e, msg.getNm());
                    } else {
                        result = mContext.getString(R.string.lb_msg_type_rectip_110, msg.getNm());
                    }
                } else if ("120".equals(msg.getTp())) {//禁言消息
                    result = mContext.getString(R.string.lb_msg_type_rectip_120, msg.getNm());
                } else if ("121".equals(msg.getTp())) {//解言消息
                    result = mContext.getString(R.string.lb_msg_type_rectip_121, msg.getNm());
                } else if ("160".equals(msg.getTp())) {//赠送打赏消息
                    // The recipient name comes from the reward body and falls back to an empty
                    // string when the body or its toNm is missing.
                    SendReward sr = SendReward.fromJson(msg.getMsg());
                    String toNm = "";
                    if (sr != null && !StringUtils.isEmpty(sr.getToNm())) {
                        toNm = sr.getToNm();
                    }
                    result = mContext.getString(R.string.lb_msg_type_rectip_160, msg.getNm(), toNm);
                } else if ("9999".equals(msg.getTp())) { //系统消息
                    // For system messages, a notify text containing "撤回" is shown as it is. Every
                    // other case, including a missing body or notify, gets the fixed system-notice
                    // text.
                    if (msg != null && msg.getMsg() != null) {
                        SysMsg sysMsg = SysMsg.fromJson(msg.getMsg());
                        if (sysMsg != null && sysMsg.getNotify() != null) {
                            if (sysMsg.getNotify().contains("撤回")) {
                                result = sysMsg.getNotify();
                            } else {
                                result = "收到一条系统通知";
                            }
                        } else {
                            result = "收到一条系统通知";
                        }
                    } else {
                        result = "收到一条系统通知";
                    }
                } else if ("190".equals(msg.getTp())) {//收到财声通知
                    result = mContext.getString(R.string.lb_msg_type_rectip_190, msg.getNm());
                } else if ("11".equals(msg.getTp())) {//收到等级更新
                    result = mContext.getString(R.string.lb_msg_type_rectip_11, msg.getNm());
                } else if ("56".equals(msg.getTp())) {//更新未读消息
                    result = mContext.getString(R.string.lb_msg_type_rectip_56, msg.getNm());
                } else if ("200".equals(msg.getTp())) {//收到经纪人分成派发
                    result = mContext.getString(R.string.lb_msg_type_rectip_200, msg.getNm());
                } else if ("210".equals(msg.getTp())) {//收到领取了红包
                    result = mContext.getString(R.string.lb_msg_type_rectip_210_new);
                } else if ("205".equals(msg.getTp())) {//收到增币提醒
                    result = mContext.getString(R.string.lb_msg_type_rectip_205);
                } else if ("210".equals(msg.getTp()) || "202".equals(msg.getTp())) {//交易成功
                    result = mContext.getString(R.string.lb_msg_type_rectip_pay_ok);
                } else if ("180".equals(msg.getTp())) {//收到拍卖出价提醒
                    result = mContext.getString(R.string.lb_msg_type_rectip_180, msg.getNm());
                } else if ("211".equals(msg.getTp())) {//收到回复收到了
                    result = mContext.getString(R.string.lb_msg_type_rectip_211);
                } else if ("201".equals(msg.getTp())) {//活动邀请
                    result = mContext.getString(R.string.lb_msg_type_rectip_201, msg.getNm());
                } else if ("230".equals(msg.getTp())) {//集赞邀请文本提示
                    result = mContext.getString(R.string.lb_msg_type_rectip_230, msg.getNm());
                } else if ("75".equals(msg.getTp())) { //浏览消息
                    result = mContext.getString(R.string.lb_msg_type_rectip_75, msg.getNm());
                } else if ("70".equals(msg.getTp())) {//点赞消息
                    result = mContext.getString(R.string.lb_msg_type_rectip_70, msg.getNm());
                } else if ("300".equals(msg.getTp())) {//文章删除或下架
                    result = mContext.getString(R.string.lb_msg_type_rectip_300);
                } else if ("55".equals(msg.getTp())) {//手机秀
                    result = mContext.getString(R.string.lb_msg_type_rectip_55, msg.getNm());
                } else if ("500".equals(msg.getTp())) {//文章评论
                    result = mContext.getString(R.string.lb_msg_type_rectip_500, msg.getNm());
                } else {
                    result = mContext.getString(R.string.lb_msg_type_unknow);
                }
            }
        }
        return result;
    }

    /**
     * The request is sent only when online. The listener hears only success. Being offline, a
     * failed reply, or a body that is not valid JSON leaves it with no callback at all.
     */
    public static void getMsgReplyCount(final Context context, final ActionCallbackListener<JSONObject> listener) {
        if (MyApp.getInstance().isNetworkConnected()) {
            String url = context.getString(R.string.http_service_url) + "/god/groupMsg/092631";
            RequestParams params = new RequestParams(url);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null && msg.what == 0) {
                        try {
                            // A parse error is swallowed by the empty catch, so onSuccess is
                            // skipped without any notice.
                            JSONObject jsonResponse = new JSONObject(msg.obj.toString());
                            listener.onSuccess(jsonResponse);
                        } catch (Exception e) {

                        }

                    }
                }
            }, null, null);
        }
    }

    /**
     * 检查更新
     */
    public static void didCheckUpdate(final Context context, final ActionCallbackListener<UpdateVersion> listener) {
        // No connectivity check is made, and the listener always gets exactly one callback once a
        // reply arrives.
        final String urlStr = context.getResources().getString(R.string.http_service_url) + "/base/profile" + "/v2/gVer";
        RequestParams params = new RequestParams(urlStr);
        HttpUtil.getInstance().HttpPost(params , new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0 && msg.obj != null) {
                    UpdateVersion version = UpdateVersion.fromJson(msg.obj.toString());
                    // The server code must be positive and greater than the installed version
                    // code. Example: server 42 with installed 40 stores the reply and calls
                    // onSuccess, while installed 42 calls onFailure.
                    if (version != null && version.getCode() > 0) {
                        int currentCode = AppInfoUtil.getVersionCode(context);
                        if (currentCode < version.getCode()) {
                            //存储升级信息
                            AppConfig appConf = new AppConfig();
                            appConf.setConfKey("UPD_VER");
                            // The raw reply JSON is stored under UPD_VER, not a re-serialised
                            // UpdateVersion.
                            appConf.setConfVal(msg.obj.toString());
                            SyConfigDao.save(ViewHolderUtils.getDb(), appConf);
                            listener.onSuccess(version);
                        } else {
                            listener.onFailure(null, null);
                        }
                    } else {
                        listener.onFailure(null, null);
                    }

                } else {
                    // Failed replies go to handleSyMessage, and the listener hears the failure.
                    LoadChatDataUtils.handleSyMessage(msg, context);
                    listener.onFailure(null, null);
                }
            }
        }, null, null);
    }

    /**
     * 获取群隐藏设置
     */
    public static void getGroupHideData(final Context context, final ActionCallbackListener<GroupHideResp> listener) {
        // The request is sent only when online. onSuccess fires only for error "0". Any other
        // error code, being offline, or a what-1 reply (passed to handleSyMessage) leaves the
        // listener uncalled.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group" + "/ghgnos");
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                // fromJson must return non-null here, because getError is called
                                // on the result directly.
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 保存群隐藏设置
     */
    public static void saveGroupHideData(final Context context, final String gnoStr, final ActionCallbackListener<GroupHideResp> listener) {
        // This posts the caller's gnos string to the shgnos endpoint. Unlike the read call above,
        // it reports onFailure for a non-"0" error and for what-1 replies. Being offline still
        // produces no callback.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group" + "/shgnos");
            params.addBodyParameter("gnos", gnoStr);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                } else {
                                    listener.onFailure(null, null);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                listener.onFailure(null, null);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 保存群隐藏设置
     */
    public static void deleteAndSaveGroupHideData(final Context context, final String gnoStr, final ActionCallbackListener<GroupHideResp> listener) {
        // This uses the same endpoint and gnos parameter as saveGroupHideData, but only success is
        // reported. A non-"0" error or a what-1 reply produces no callback.
        if (MyApp.getInstance().isNetworkConnected()) {
            RequestParams params = new RequestParams(context.getString(R.string.http_service_url) + "/god/group" + "/shgnos");
            params.addBodyParameter("gnos", gnoStr);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 0:
                                GroupHideResp groupHideResp = GroupHideResp.fromJson(msg.obj.toString());
                                if ("0".equals(groupHideResp.getError())) {
                                    listener.onSuccess(groupHideResp);
                                }
                                break;
                            case 1:
                                LoadChatDataUtils.handleSyMessage(msg, context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, null, null);
        }
    }

    /**
     * 获取钱包余额和收益
     */
    public static void getWelletLeft(final Context context, final ActionCallbackListener<RedpaperCoin> listener) {
        // No connectivity check is made. The listener hears only error "0" replies, and a failed
        // reply goes only to handleSyMessage.
        final String urlStr = context.getResources().getString(R.string.http_service_url) + "/god" + "/order/v2/gcf";
        RequestParams params = new RequestParams(urlStr);
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0 && msg.obj != null) {
                    // The reply object is cast to String rather than converted with toString, so
                    // the body must already be a String.
                    RedpaperCoin rCoin = RedpaperCoin.fromJson((String) msg.obj);
                    if (rCoin != null) {
                        if ("0".equals(rCoin.getError())) {
                            listener.onSuccess(rCoin);
                        }
                    }

                } else {
                    LoadChatDataUtils.handleSyMessage(msg, context);
                }
            }
        }, null, null);
    }

    /**
     * This merges an incoming group record with the database. For a stored group, the preview
     * comes from the newest stored message, otherwise from the record's lastMsg, otherwise from
     * the stored preview, otherwise a fixed text, and the row is then updated. A new group takes
     * its preview from lastMsg and is inserted. updateList controls the new-group unread mark and
     * the list-refresh broadcast.
     */
    public static void updateGroup(Context context,SyLR syLR,boolean updateList){
        //保存并更新缓存
        SyLR dbSyLR = GpDao.getSyGp(x.getDb(MyApp.daoConfig), syLR.getGno());
        // The newest stored message for this gno takes priority over the lastMsg carried by the
        // incoming record.
        GMsg lastestMsg = MsgDao.getLastestMsg(x.getDb(MyApp.daoConfig), syLR.getGno());
        if (dbSyLR != null) {
            if(lastestMsg != null){
                if ("N".equals(lastestMsg.getIsShow())) {
                    syLR.setLtMsg("不是好友不能看此内容");
                } else {
                    if (lastestMsg.getTp().equals("80")) {
                        boolean istrue = LoadChatDataUtils.getTextMsgAtSomebody(lastestMsg);
                        // For a type-80 text that getTextMsgAtSomebody flags, both the preview and
                        // the time stay as they arrived in syLR.
                        if (istrue) {
                        } else {
                            String lastStr = didConvertTip(context, lastestMsg);
                            if (lastStr != null && lastStr.length() > 0) {
                                syLR.setLtMsg(lastStr);
                            }
                            syLR.setLt(lastestMsg.getLts());
                        }
                    } else {
                        String lastStr = didConvertTip(context, lastestMsg);
                        if (lastStr != null && lastStr.length() > 0) {
                            syLR.setLtMsg(lastStr);
                        }
                        syLR.setLt(lastestMsg.getLts());
                    }
                }

                // The unread mark here depends only on times, not on updateList. Example: a stored
                // lt of 100 with a newest message at 200 sets unread to 1, and equal times leave
                // it unchanged.
                if (dbSyLR.getLt() < lastestMsg.getLts()) {
                    syLR.setUnRead(1);
                }
            }else if(syLR.getLastMsg() != null){
                if ("N".equals(syLR.getLastMsg().getIsShow())) {
                    syLR.setLtMsg("不是好友不能看此内容");
                } else {
                    if (syLR.getLastMsg().getTp().equals("80")) {
                        boolean istrue = LoadChatDataUtils.getTextMsgAtSomebody(syLR.getLastMsg());
                        if (istrue) {
                        } else {
                            String lastStr = didConvertTip(context, syLR.getLastMsg());
                            if (lastStr != null && lastStr.length() > 0) {
                                syLR.setLtMsg(lastStr);
                            }
                            syLR.setLt(syLR.getLastMsg().getLts());
                        }
                    } else {
                        String lastStr = didConvertTip(context, syLR.getLastMsg());
                        if (lastStr != null && lastStr.length() > 0) {
                            syLR.setLtMsg(lastStr);
                        }
                        syLR.setLt(syLR.getLastMsg().getLts());
                    }
                }
            }else if (dbSyLR.getLtMsg() != null && syLR.getLtMsg() == null) {
                syLR.setLtMsg(dbSyLR.getLtMsg());
            } else {
                syLR.setLtMsg("收到一条新消息");
            }
            // Existing groups go through updateActiveGroup, while new groups below go through
            // saveSyGp.
            GpDao.updateActiveGroup(x.getDb(MyApp.daoConfig), syLR);
        } else {
            if (syLR.getLastMsg() != null) {
                // A last-message time of 0 keeps the record's own lt, the same rule the tourist
                // list load uses.
                syLR.setLt(syLR.getLastMsg().getLts() == 0 ? syLR.getLt() : syLR.getLastMsg().getLts());
                if ("N".equals(syLR.getLastMsg().getIsShow())) {
                    syLR.setLtMsg("不是好友不能看此内容");
                } else {
                    if (syLR.getLastMsg().getTp().equals("80")) {
                        boolean istrue = LoadChatDataUtils.getTextMsgAtSomebody(syLR.getLastMsg());
                        if (istrue) {
                            // For a new group, a flagged type-80 text gets the fixed "new message"
                            // preview, whereas a stored group keeps its incoming values.
                            syLR.setLtMsg("收到一条新消息");
                        } else {
                            String lastStr = didConvertTip(context, syLR.getLastMsg());
                            if (lastStr != null && lastStr.length() > 0) {
                                syLR.setLtMsg(lastStr);
                            }
                            syLR.setLt(syLR.getLastMsg().getLts());
                        }
                    } else {
                        String lastStr = didConvertTip(context, syLR.getLastMsg());
                        if (lastStr != null && lastStr.length() > 0) {
                            syLR.setLtMsg(lastStr);
                        }
                        syLR.setLt(syLR.getLastMsg().getLts());
                    }
                }
                // A new group is marked unread only when the caller asked for a list update.
                if (updateList) {
                    syLR.setUnRead(1);
                }
            } else {
                syLR.setLtMsg("收到一条新消息");
            }
            GpDao.saveSyGp(x.getDb(MyApp.daoConfig), syLR);
        }
        // The broadcast carries the gno so that the conversation list can refresh that entry. Only
        // receivers inside this process get it.
        if (updateList) {
            //通知会话列表界面刷新
            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
            intent.putExtra("gno", syLR.getGno());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The request is made only when a stored token exists and the device is online. Otherwise the
     * method returns with no request and no callback.
     */
    public static void loadOrderData(final Context context, final ActionCallbackListener<UnHdlerOrderNum> listener) {
        //未处理的订单数
        final String access_token = LoginDao.getToken(ViewHolderUtils.getDb());
        if (!StringUtils.isEmpty(access_token) && MyApp.getInstance().isNetworkConnected()) {
            String urlStr = context.getString(R.string.http_service_url) + "/god" + "/prod/520678";
            RequestParams params = new RequestParams(urlStr);
            // xUtils takes both values in milliseconds: replies are cached for 30 seconds, and the
            // connect timeout is 60 seconds.
            params.setCacheMaxAge(30000);
            params.setConnectTimeout(60000);
            params.addBodyParameter("access_token", access_token);
            HttpUtil.getInstance().HttpPost(params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A success body is passed to the listener even if parsing returns null. A
                    // failed reply goes only to handleSyMessage, and the listener is not told.
                    if (msg != null && msg.obj != null && msg.what == 0) {

                        UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(msg.obj.toString());
                        listener.onSuccess(orderNum);
                    } else {
                        LoadChatDataUtils.handleSyMessage(msg, context);
                    }
                }
            }, null, null);
        }
    }

}
