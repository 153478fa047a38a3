package com.renrono.yxapp.full.act.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsNewInfoView;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.app.exception.AppException;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.ShakeModel;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.goods.LinkProdResp;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.goods.SyGoodsPayInfoModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.GroupPayment;
import com.renrono.yxapp.full.model.group.LiveAdsPurl;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.logging.LogLiving;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.GMsgResp;
import com.renrono.yxapp.full.model.msg.SingleText;
import com.renrono.yxapp.full.model.pay.Payment;
import com.renrono.yxapp.full.model.wx.WxProgramModel;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.FormatUitl;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The chat screens' server calls. Each loader posts to the server, stores what comes back (messages
 * in MsgDao with their list type and the pull cursor in AppDao, groups in GpDao) and then hands the
 * result to its listener exactly once, on the thread that called it (the main thread).
 */
public class LoadChatDataUtils {

    private static final String TAG = "LoadChatDataUtils";
    /** Page size of the pulls the chat lists make. */
    private static final String PAGE_LIMIT = "20";
    private static final String ACTION = "com.renrono.yxapp.full.action.";

    /** Turns a reply body into the caller's type. */
    private interface Parser<T> {
        T parse(String body);
    }

    // ------------------------------------------------------------ base

    public static String getSSL(Context context) {
        return context.getString(R.string.http_service_url);
    }

    /**
     * Posts to path with the given name/value pairs. A parsed reply with error "0" (or any parsed
     * reply when anyReply is true) goes to onSuccess; everything else to onFailure.
     */
    private static <T extends EntityData> void post(final Context context, String path, final Parser<T> parser,
                                                    final boolean anyReply, final ActionCallbackListener<T> listener,
                                                    String... keyValues) {
        if (!MyApp.getInstance().isNetworkConnected()) {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
            if (listener != null) {
                listener.onFailure("net", null);
            }
            return;
        }
        RequestParams params = new RequestParams(getSSL(context) + path);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.addBodyParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        HttpUtil.getInstance().HttpPost(params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                T data = null;
                if (msg.what == 0 && msg.obj != null) {
                    try {
                        data = parser.parse(msg.obj.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "parse=>" + e.getMessage(), e);
                    }
                } else {
                    handleSyMessage(msg, context);
                }
                if (listener == null) {
                    return;
                }
                if (data != null && (anyReply || "0".equals(data.getError()))) {
                    listener.onSuccess(data);
                } else {
                    listener.onFailure(data == null ? null : data.getError(), null);
                }
            }
        }, null, null);
    }

    private static <T extends EntityData> Parser<T> gson(final Class<T> cls) {
        return new Parser<T>() {
            @Override
            public T parse(String body) {
                return DataGson.getInstance().fromJson(body, cls);
            }
        };
    }

    /**
     * A failed request: an HTTP status goes through AppException (401 and the like), anything else
     * shows the server error.
     */
    public static void handleSyMessage(Message msg, Context context) {
        if (msg != null && msg.obj instanceof HttpException) {
            AppException.httpError(((HttpException) msg.obj).getCode(), (Exception) msg.obj).handle(context);
        } else if (context != null) {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_server));
        }
    }

    private static void broadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // ------------------------------------------------------------ messages

    /** The list a message of a group of type groupTp goes into: "sq" in live rooms (tp 25), else "gp". */
    public static void updateGmsgType(GMsg msg, String groupTp) {
        if (msg != null) {
            msg.setMsgType("25".equals(groupTp) ? "sq" : "gp");
        }
    }

    /** The key of the pull cursor of one list ("gp", "sq", "di") of a group. */
    private static String ltsKey(String msgType, String gno) {
        return ACTION + "ACTION_" + ("sq".equals(msgType) ? "SQ" : "di".equals(msgType) ? "DI" : "GP")
                + "_REFRSH_NEW_DATA_LTS" + gno;
    }

    /** Moves the list's pull cursor forward to lts (it never moves back). */
    public static void updateGpMsgMaxTime(long lts, String gno, String msgType) {
        if (StringUtils.isEmpty(gno) || lts <= 0) {
            return;
        }
        String key = ltsKey(msgType, gno);
        String old = AppDao.getTimeStamp(ViewHolderUtils.getDb(), key);
        if (!StringUtils.isEmpty(old) && Long.parseLong(old) >= lts) {
            return;
        }
        TimeStamp ts = new TimeStamp();
        ts.seturl(key);
        ts.setLts(String.valueOf(lts));
        AppDao.saveTimeStamp(ViewHolderUtils.getDb(), ts);
    }

    /**
     * Stores pulled messages under msgType, replacing a local temp copy sent from here (its tmpid
     * came back as the message's mark), and moves the list's cursor to the newest.
     */
    public static void saveListData(Context context, List<GMsg> msgs, String gno, String msgType, String f) {
        if (msgs == null) {
            return;
        }
        long max = 0;
        for (GMsg m : msgs) {
            if (m.getGno() == null) {
                m.setGno(gno);
            }
            m.setMsgType(msgType);
            if (!StringUtils.isEmpty(m.getTmpid())) {
                MsgDao.delTempMsg(ViewHolderUtils.getDb(), m.getTmpid());
                m.setTmpid(null);
            }
            m.setIsCommitting(null);
            MsgDao.saveGmsg(ViewHolderUtils.getDb(), m);
            max = Math.max(max, m.getLts());
        }
        updateGpMsgMaxTime(max, gno, msgType);
    }

    public static void loadGpData(Context context, String lts, String f, String gno, ActionCallbackListener<List<GMsg>> listener) {
        loadMsgs(context, "/god/groupMsg/263213", "gp", lts, f, gno, listener);
    }

    public static void loadSqData(Context context, String lts, String f, String gno, ActionCallbackListener<List<GMsg>> listener) {
        loadMsgs(context, "/god/groupMsg/ggmsq", "sq", lts, f, gno, listener);
    }

    public static void loadDiData(Context context, String lts, String f, String gno, ActionCallbackListener<List<GMsg>> listener) {
        loadMsgs(context, "/god/groupMsg/ggmd", "di", lts, f, gno, listener);
    }

    /**
     * One page of a list: f "N" the messages after lts, f "O" those before it ("" or Long.MAX_VALUE:
     * the newest). They are stored before the listener hears them, oldest first.
     */
    private static void loadMsgs(final Context context, String path, final String msgType, String lts, final String f,
                                 final String gno, final ActionCallbackListener<List<GMsg>> listener) {
        if (String.valueOf(Long.MAX_VALUE).equals(lts)) {
            lts = "";
        }
        post(context, path, gson(GMsgResp.class), false, new ActionCallbackListener<GMsgResp>() {
            @Override
            public void onSuccess(GMsgResp data) {
                List<GMsg> msgs = data.getMsgs() == null ? new ArrayList<GMsg>() : data.getMsgs();
                Collections.sort(msgs, new Comparator<GMsg>() {
                    @Override
                    public int compare(GMsg a, GMsg b) {
                        return Long.compare(a.getLts(), b.getLts());
                    }
                });
                saveListData(context, msgs, gno, msgType, f);
                listener.onSuccess(msgs);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, "ults", lts == null ? "" : lts, "f", f, "gno", gno, "limit", PAGE_LIMIT);
    }

    /**
     * Posts a text the chat already shows as a temp message. On success the server's copy takes the
     * temp row's place; on failure the temp row is marked failed.
     */
    public static void sendTextMsg(final Context context, String text, final String gno, final String msgType,
                                   Contact contact, String atOid, final GMsg tempMsg) {
        post(context, "/god/groupMsg/sendText", gson(GMsg.class), false, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                MsgDao.delTempMsg(ViewHolderUtils.getDb(), tempMsg.getTmpid());
                data.setMsgType(msgType);
                sent(context, data, tempMsg.getTmpid());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                tempMsg.setIsCommitting("N");
                MsgDao.saveTempGmsg(ViewHolderUtils.getDb(), tempMsg);
                Intent fail = new Intent(ACTION + "ACTION_GROUP_MSG_SENT_FAIL");
                fail.putExtra("msg", tempMsg);
                broadcast(context, fail);
            }
        }, "gno", gno, "text", text, "atOid", atOid, "mark", tempMsg.getTmpid(), "msgType", msgType);
    }

    /**
     * Posts a message the server keeps in the room gp (a place, a red packet ...); the stored reply
     * shows in the room's list as a sent message does.
     */
    public static void postMsg(final Context context, String path, final SyLR gp, final ActionCallbackListener<GMsg> listener,
                               String... keyValues) {
        post(context, path, gson(GMsg.class), false, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                updateGmsgType(data, gp.getTp());
                sent(context, data, null);
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, keyValues);
    }

    /** A plain request of the chat parts' screens: the reply as cls, error "0" to onSuccess. */
    public static <T extends EntityData> void request(Context context, String path, Class<T> cls, ActionCallbackListener<T> listener,
                                                      String... keyValues) {
        post(context, path, gson(cls), false, listener, keyValues);
    }

    /** Stores a message the server accepted and tells the lists, as the send services do. */
    public static void sent(Context context, GMsg data, String tmpid) {
        data.setTmpid(null);
        data.setIsCommitting(null);
        MsgDao.saveGmsg(ViewHolderUtils.getDb(), data);
        Intent finish = new Intent(ACTION + "ACTION_GP_SENT_FINISH_MSG_REFRESH_DATA");
        finish.putExtra("msg", data);
        finish.putExtra("tmpid", tmpid);
        broadcast(context, finish);
        broadcast(context, new Intent(ACTION + "ACTION_GP_SENT_MSG_REFRESH_DATA" + data.getGno()));
        broadcast(context, new Intent(ACTION + "ACTION_GROUP_TO_KF_ACT" + data.getGno()));
    }

    /** True for a text that @-mentions someone other than the logged-in user. */
    public static boolean getTextMsgAtSomebody(GMsg msg) {
        if (msg == null || !"80".equals(msg.getTp()) || StringUtils.isEmpty(msg.getMsg())) {
            return false;
        }
        SingleText st = DataGson.getInstance().fromJson(msg.getMsg(), SingleText.class);
        if (st == null || StringUtils.isEmpty(st.getAtOid())) {
            return false;
        }
        return !st.getAtOid().equals(LoginDao.getOpenId(ViewHolderUtils.getDb()));
    }

    /** Shares the live room lrGno into the group gno as a live-room card (tp 75). */
    public static void shareLRtoGroup(final Context context, String lrGno, final String gno, final String msgType,
                                      final ActionCallbackListener<GMsg> listener) {
        post(context, "/god/groupMsg/shareLr", gson(GMsg.class), false, new ActionCallbackListener<GMsg>() {
            @Override
            public void onSuccess(GMsg data) {
                data.setMsgType(msgType);
                MsgDao.saveGmsg(ViewHolderUtils.getDb(), data);
                broadcast(context, new Intent(ACTION + "ACTION_GP_SENT_MSG_REFRESH_DATA" + gno));
                DialogUtils.showMessage(context, context.getString(R.string.lb_share_done));
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, "lrGno", lrGno, "gno", gno);
    }

    // ------------------------------------------------------------ rooms

    /** Tips, rules, ads, games, posters and goods of a room (advert "Y": an advert may be shown). */
    public static void getTipTask(Context context, String gno, String advert, ActionCallbackListener<GroupForbidden> listener) {
        post(context, "/god/groupLiveRoom/118338", gson(GroupForbidden.class), true, listener, "gno", gno, "advert", advert);
    }

    public static void checkPayment(Context context, SyLR gp, ActionCallbackListener<GroupPayment> listener) {
        post(context, "/god/group/payment", gson(GroupPayment.class), true, listener, "gno", gp.getGno());
    }

    /** Orders the entry fee of a paid room: error "0" with the order code, "-7" not enough points. */
    public static void didGroupPaymentOrder(Context context, String gno, ActionCallbackListener<Payment> listener) {
        post(context, "/god/group/payment/order", gson(Payment.class), true, listener, "gno", gno);
    }

    /** The user turns down a paid room: the server drops the membership, and so does the phone. */
    public static void didNotPay(final Context context, final String gno, final ActionCallbackListener<EntityData> listener) {
        leave(context, "/god/group/payment/refuse", gno, listener);
    }

    /**
     * Leaves a group. notifyServer false: the server already dropped the user (removed by an admin),
     * so only the phone's copy goes.
     */
    public static void exitGp(final Context context, boolean notifyServer, final String gno, final ActionCallbackListener<EntityData> listener) {
        if (!notifyServer) {
            removeGroup(context, gno);
            listener.onSuccess(new EntityData());
            return;
        }
        leave(context, "/god/group/exit", gno, listener);
    }

    /** Tells the server the user leaves the group; once it agreed the phone's copy goes too. */
    private static void leave(final Context context, String path, final String gno, final ActionCallbackListener<EntityData> listener) {
        post(context, path, gson(EntityData.class), false, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                removeGroup(context, gno);
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, "gno", gno);
    }

    private static void removeGroup(Context context, String gno) {
        GpDao.deleteGroup(ViewHolderUtils.getDb(), gno);
        Intent intent = new Intent(ACTION + "ACTION_GROUP_DELETE");
        intent.putExtra("gno", gno);
        broadcast(context, intent);
    }

    /** The count of unread replies to the user's posts and the head of the last replier ({cnt, head}). */
    public static void getMsgReplyCount(Context context, ActionCallbackListener<JSONObject> listener) {
        FollowUtils.getMsgReplyCount(context, listener);
    }

    /** The room's product news posts (tp 90 messages of goods). */
    public static void getNewProd(Context context, String gno, final ActionCallbackListener<List<GMsg>> listener) {
        post(context, "/god/groupMsg/newProd", gson(GMsgResp.class), false, new ActionCallbackListener<GMsgResp>() {
            @Override
            public void onSuccess(GMsgResp data) {
                listener.onSuccess(data.getMsgs() == null ? new ArrayList<GMsg>() : data.getMsgs());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, "gno", gno);
    }

    /** The products linked to a room (shown first in its products tab). */
    public static void getLinkProdData(Context context, String gno, ActionCallbackListener<LinkProdResp> listener) {
        post(context, "/god/prod/link", gson(LinkProdResp.class), false, listener, "gno", gno);
    }

    /** Counts an advert's click. */
    public static void clickAdRecord(Context context, SyLR gp, String adId) {
        post(context, "/god/ads/click", gson(EntityData.class), false, null, "gno", gp.getGno(), "adId", adId);
    }

    /** The WeChat mini program the shares open; kept on the app until the next start. */
    public static void getProgramId(Context context, final MyApp mApp) {
        post(context, "/god/wx/programId", gson(WxProgramModel.class), false, new ActionCallbackListener<WxProgramModel>() {
            @Override
            public void onSuccess(WxProgramModel data) {
                if (!StringUtils.isEmpty(data.getWxAppKey())) {
                    mApp.wxAppKey = data.getWxAppKey();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /** True when the user owns the group or is one of its admins. */
    public static boolean isAdminHandler(SyLR gp, List<String> adminIds, LoginUser user) {
        if (user == null || StringUtils.isEmpty(user.getUoid())) {
            return false;
        }
        return (gp != null && user.getUoid().equals(gp.getOid())) || (adminIds != null && adminIds.contains(user.getUoid()));
    }

    /** The owner opens the room: the start of his time on air. */
    public static void saveStartActionTime(String gno) {
        AppConfig conf = new AppConfig();
        conf.setConfKey("LIVE_START_" + gno);
        conf.setConfVal(String.valueOf(System.currentTimeMillis()));
        SyConfigDao.save(ViewHolderUtils.getDb(), conf);
    }

    /** The owner leaves the room: his time on air since the start goes into today's LogLiving row. */
    public static void saveEndActionTime(String gno) {
        String start = SyConfigDao.getData(ViewHolderUtils.getDb(), "LIVE_START_" + gno);
        if (StringUtils.isEmpty(start)) {
            return;
        }
        SyConfigDao.delete(ViewHolderUtils.getDb(), "LIVE_START_" + gno);
        long sec = (System.currentTimeMillis() - Long.parseLong(start)) / 1000;
        long today = Long.parseLong(FormatUitl.getDate_yyyyMMdd_GMT(new Date()));
        try {
            DbManager db = ViewHolderUtils.getDb();
            LogLiving log = db.selector(LogLiving.class).where("gno", "=", gno).and("lvDate", "=", today).findFirst();
            if (log == null) {
                log = new LogLiving();
                log.setGno(gno);
                log.setLvDate(today);
            }
            log.setsTime(log.getsTime() + sec);
            db.saveOrUpdate(log);
        } catch (Exception e) {
            Log.e("DATA", "LogLiving=>" + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------ opening rooms, friends and goods

    /** Opens a group: at once when stored, else after joining it on the server. */
    public static void enterRoom(final Context context, String gno) {
        if (GpDao.isExistGp(ViewHolderUtils.getDb(), gno)) {
            openChat(context, GpDao.getSyGp(ViewHolderUtils.getDb(), gno));
            return;
        }
        joinGroup(context, gno, "N", new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                openChat(context, data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /** Joins the group (as when a new user is given the starter groups) without opening it. */
    public static void addMemOnBack(Context context, String gno, String oids, String fav) {
        joinGroup(context, gno, fav, null);
    }

    private static void joinGroup(final Context context, String gno, String fav, final ActionCallbackListener<SyLR> listener) {
        post(context, "/god/group/973538", gson(SyLR.class), false, new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                if (GpDao.getSyGp(ViewHolderUtils.getDb(), data.getGno()) == null) {
                    GpDao.saveSyGp(ViewHolderUtils.getDb(), data);
                }
                Intent intent = new Intent(ACTION + "ACTION_GROUP_UPDATE");
                intent.putExtra("gno", data.getGno());
                broadcast(context, intent);
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, "gno", gno, "oids", LoginDao.getOpenId(ViewHolderUtils.getDb()), "fav", fav);
    }

    /** A live room (tp 25) opens in ChatAct, any other group in GroupChatAct. */
    private static void openChat(Context context, SyLR gp) {
        Intent intent = new Intent(context, "25".equals(gp.getTp()) ? ChatAct.class : GroupChatAct.class);
        intent.putExtra("gno", gp.getGno());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A room number copied from a share: shows the room's card, whose tap enters it. */
    public static void loadLiveData(final Context context, String gno) {
        post(context, "/god/groupLiveRoom/info", new Parser<LRoomReply>() {
            @Override
            public LRoomReply parse(String body) {
                return DataGson.getInstance().fromJson(body, LRoomReply.class);
            }
        }, false, new ActionCallbackListener<LRoomReply>() {
            @Override
            public void onSuccess(LRoomReply data) {
                GpDialogUtils.showLiveDialog(context, data.room);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        }, "gno", gno);
    }

    /** The reply of a room lookup: the LRoom under "room". */
    private static class LRoomReply extends EntityData {
        LRoom room;
    }

    /** A user number copied from a share: opens that user's page. */
    public static void loadFriendData(final Context context, String no) {
        post(context, "/god/friend/byNo", gson(Contact.class), false, new ActionCallbackListener<Contact>() {
            @Override
            public void onSuccess(Contact data) {
                Intent intent = new Intent(context, FriendInfoAct.class);
                intent.putExtra("oid", data.getOid());
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        }, "no", no);
    }

    /** Adds a friend at once, with no request to accept. */
    public static void qjAddFri(Context context, String oid, ActionCallbackListener<EntityData> listener) {
        post(context, "/god/friend/qjAdd", gson(EntityData.class), false, listener, "oid", oid);
    }

    /** The one-to-one chat of two users ("uoid##oid"), stored when new. */
    public static void createFriendChat(Context context, String oids, String oid, final ActionCallbackListener<SyLR> listener) {
        post(context, "/god/group/136329", gson(SyLR.class), false, new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                if (GpDao.getSyGp(ViewHolderUtils.getDb(), data.getGno()) == null) {
                    GpDao.saveSyGp(ViewHolderUtils.getDb(), data);
                }
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, "oids", oids);
    }

    /** Opens the one-to-one chat with oid. */
    public static void jionInSingleChat(final Context context, String oid, final ActionCallbackListener<SyLR> listener) {
        String me = LoginDao.getOpenId(ViewHolderUtils.getDb());
        createFriendChat(context, me + "##" + oid, oid, new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
                openChat(context, data);
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        });
    }

    /**
     * After a send: a member who owns no room and is no admin is offered, once per room, a private
     * chat with the room's service.
     */
    public static void jumpToKf(final Context context, boolean kfTips, final GroupForbidden forbidden, boolean isAdmin, SyLR gp) {
        if (!kfTips || isAdmin || forbidden == null || StringUtils.isEmpty(forbidden.getOid()) || gp == null) {
            return;
        }
        String key = "KF_TIPS_" + gp.getGno();
        if (SyConfigDao.getData(ViewHolderUtils.getDb(), key) != null) {
            return;
        }
        AppConfig conf = new AppConfig();
        conf.setConfKey(key);
        conf.setConfVal("Y");
        SyConfigDao.save(ViewHolderUtils.getDb(), conf);
        new AlertDialog.Builder(context).setMessage(R.string.lb_kf_tips)
                .setPositiveButton(R.string.lb_kf_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toService(context, forbidden);
                    }
                }).setNegativeButton(R.string.msg_cancel_dialog, null).show();
    }

    /** The shake game found nothing: a member is led to the room's service chat. */
    public static void getServiceAction(ChatAct act, GroupForbidden forbidden, boolean isAdmin, SyLR gp) {
        if (!isAdmin && forbidden != null && !StringUtils.isEmpty(forbidden.getOid())) {
            toService(act, forbidden);
        }
    }

    private static void toService(Context context, GroupForbidden forbidden) {
        jionInSingleChat(context, forbidden.getOid(), new ActionCallbackListener<SyLR>() {
            @Override
            public void onSuccess(SyLR data) {
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        });
    }

    /** An advert for a product: opens the product's page. */
    public static void loadGoodsData(final Context context, String gno, LiveAdsPurl purl) {
        post(context, "/god/prodNew/362576", gson(SyGoods.class), false, new ActionCallbackListener<SyGoods>() {
            @Override
            public void onSuccess(SyGoods data) {
                GoodsNewInfoView.toINtro(context, data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }
        }, "prodId", purl.getProdid(), "oid", purl.getOid());
    }

    /** After a top-up: pays the goods the user was buying with the points now on his account. */
    public static void toPayProd(final Context context, SyGoodsPayInfoModel model, String gno) {
        post(context, "/god/order/payProd", gson(EntityData.class), false, new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                DialogUtils.showMessage(context, context.getString(R.string.lb_pay_done));
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogUtils.showMessage(context, context.getString(R.string.lb_order_unpaid));
            }
        }, "gno", gno, "info", DataGson.getInstance().toJson(model));
    }

    // ------------------------------------------------------------ the shake game

    /**
     * A shot at the goal at pos, in the round the last shake opened (tp "S": the user shoots); the
     * reply says whether it went in.
     */
    public static void shot(Context context, ShakeModel shakeModel, String pos, ActionCallbackListener<ShakeModel> listener) {
        post(context, "/god/game/goal/shot", gson(ShakeModel.class), false, listener, "tp", shakeModel == null ? null : shakeModel.getTp(), "pos", pos);
    }

    /** The keeper dives to pos (tp "C" rounds); the reply may hold a surprise at suprisePos. */
    public static void catchFootball(Context context, String pos, ShakeModel shakeModel, ActionCallbackListener<ShakeModel> listener) {
        post(context, "/god/game/goal/catch", gson(ShakeModel.class), true, listener, "tp", shakeModel == null ? null : shakeModel.getTp(), "pos", pos);
    }
}
