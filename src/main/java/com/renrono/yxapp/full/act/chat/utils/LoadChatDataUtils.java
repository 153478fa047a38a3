// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.ShakeModel;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.goods.LinkProdResp;
import com.renrono.yxapp.full.model.goods.SyGoodsPayInfoModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.GroupPayment;
import com.renrono.yxapp.full.model.group.LiveAdsPurl;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.pay.Payment;

import org.json.JSONObject;

import java.util.List;

public class LoadChatDataUtils {
    public static void loadFriendData(Context context, String no) {
    }

    public static void loadLiveData(Context context, String gno) {
    }

    public static void enterRoom(Context context, String gno) {
    }

    public static String getSSL(Context context) {
        return null;
    }

    public static void handleSyMessage(Message msg, Context context) {
    }

    public static boolean getTextMsgAtSomebody(GMsg msg) {
        return false;
    }

    public static boolean isAdminHandler(SyLR gp, List<String> adminIds, LoginUser user) {
        return false;
    }

    public static void getServiceAction(Activity act, GroupForbidden forbidden, boolean isAdmin, SyLR gp) {
    }

    public static void updateGpMsgMaxTime(long lts, String gno, String msgType) {
    }

    public static void updateGmsgType(GMsg msg, String tp) {
    }

    public static void saveListData(Context context, List<GMsg> msgs, String gno, String msgType, String isOld) {
    }

    public static void saveStartActionTime(String gno) {
    }

    public static void saveEndActionTime(String gno) {
    }

    public static void getProgramId(Context context, MyApp mApp) {
    }

    public static void addMemOnBack(Context context, String gno, String openId, String isBack) {
    }

    public static void shareLRtoGroup(Context context, String gno, String lrGno, String msgType, ActionCallbackListener<GMsg> listener) {
    }

    public static void createFriendChat(Context context, String gno, String oid, ActionCallbackListener<SyLR> listener) {
    }

    public static void loadGpData(Context context, String lts, String flag, String gno, ActionCallbackListener<List<GMsg>> listener) {
    }

    public static void loadSqData(Context context, String lts, String flag, String gno, ActionCallbackListener<List<GMsg>> listener) {
    }

    public static void loadDiData(Context context, String lts, String flag, String gno, ActionCallbackListener<List<GMsg>> listener) {
    }

    public static void getNewProd(Context context, String gno, ActionCallbackListener<List<GMsg>> listener) {
    }

    public static void getTipTask(Context context, String gno, String advert, ActionCallbackListener<GroupForbidden> listener) {
    }

    public static void checkPayment(Context context, SyLR gp, ActionCallbackListener<GroupPayment> listener) {
    }

    public static void didGroupPaymentOrder(Context context, String gno, ActionCallbackListener<Payment> listener) {
    }

    public static void didNotPay(Context context, String gno, ActionCallbackListener<EntityData> listener) {
    }

    public static void getMsgReplyCount(Context context, ActionCallbackListener<JSONObject> listener) {
    }

    public static void toPayProd(Context context, SyGoodsPayInfoModel model, String gno) {
    }

    public static void jumpToKf(Context context, boolean kfTips, GroupForbidden forbidden, boolean isAdmin, SyLR gp) {
    }

    public static void sendTextMsg(Context context, String text, String gno, String msgType, Contact contact, String atOid, GMsg msg) {
    }

    public static void loadGoodsData(Context context, String oid, LiveAdsPurl purl) {
    }

    public static void clickAdRecord(Context context, SyLR gp, String adId) {
    }

    public static void shot(Context context, ShakeModel shakeModel, String pos, ActionCallbackListener<ShakeModel> listener) {
    }

    public static void catchFootball(Context context, String pos, ShakeModel shakeModel, ActionCallbackListener<ShakeModel> listener) {
    }

    public static void exitGp(Context context, boolean showDialog, String gno, ActionCallbackListener<EntityData> listener) {
    }

    public static void getLinkProdData(Context context, String gno, ActionCallbackListener<LinkProdResp> listener) {
    }

    public static void qjAddFri(Context context, String oid, ActionCallbackListener<EntityData> listener) {
    }

    public static void jionInSingleChat(Context context, String oid, ActionCallbackListener<SyLR> listener) {
    }
}
