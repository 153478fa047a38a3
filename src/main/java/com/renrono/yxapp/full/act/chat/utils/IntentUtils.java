/*
 * Static helpers that build an Intent from a Context and start a screen, usually passing the same
 * object under the key "gp" along with other extras. Several entry points check something first
 * and otherwise do nothing, show a dialog, or send the user to login. The token type "anony" sends
 * the user to login, a missing network shows an error, and missing data shows a dialog. Many also
 * start ClickActionTraceService with "act" and "ext" string extras, and some record a
 * MobclickAgent event after the screen is started. The class holds no fields, so each call stands
 * alone and calls can come in any order.
 */
package com.renrono.yxapp.full.act.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.best.BestGroupChatAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.game.CreateGameAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.location.CreateLocationAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.news.CreateNewsAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.tw.PublishPhotoAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.video.VideoRecordAct;
import com.renrono.yxapp.full.act.chat.setting.LiveRoomQcCodeAct;
import com.renrono.yxapp.full.act.chat.setting.LiveRoomSettingAct;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.contact.ContactsAct;
import com.renrono.yxapp.full.act.goods.list.SyGoodsLrAct;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.my.MyWalletWebAct;
import com.renrono.yxapp.full.act.my.myinfo.PersonInformationAct;
import com.renrono.yxapp.full.act.my.order.MineOrderAct;
import com.renrono.yxapp.full.act.my.setting.SettingAct;
import com.renrono.yxapp.full.act.recomment.AdWebActivity;
import com.renrono.yxapp.full.act.recomment.commentList.TSCommentWebAct;
import com.renrono.yxapp.full.act.recomment.commentList.TripShareCommentFmt;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.act.web.TourNewsWebActivity;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

//界面跳转,主要是red，lr，live
public class IntentUtils {


    /**
     * 点击进入精华页面
     */
    public static void entoBest(Context context, SyLR gp, GroupForbidden gpFBD, List<String> adminIds,
                                String isShare) {
        // Extras are read back by key name on the receiving screen, so renaming any key here means
        // renaming it there too.
        Intent bestIntent = new Intent(context, BestGroupChatAct.class);
        bestIntent.putExtra("gp", gp);
        // The "changeSelected" extra is added only when gpFBD is non-null. gp itself must be
        // non-null, because gp.getNm() below is dereferenced and would throw a
        // NullPointerException.
        if (gpFBD != null) {
            bestIntent.putExtra("changeSelected", gpFBD.getChangeSelected());
        }
        // List is not Serializable by type, so this cast succeeds only when the runtime list
        // implements it, as ArrayList does. Any other list fails here with a ClassCastException.
        bestIntent.putExtra("adminIds", (Serializable) adminIds);
        bestIntent.putExtra("isShare", isShare);
        bestIntent.putExtra("gpNm", gp.getNm());
        context.startActivity(bestIntent);
    }

    /**
     * 点击进入商品列表页面
     */
    public static void entoGoods(Context context, SyLR gp, GroupForbidden gpFBD, String miaoshTp) {
        // Three outcomes are possible. A non-empty shopping URL opens the web page. Otherwise
        // non-null prods open the goods list, and anything else shows a dialog. For example, a
        // shoppingUrl of "" with non-null prods reaches SyGoodsLrAct.
        if (gpFBD != null && !StringUtils.isEmpty(gpFBD.getShoppingUrl())) {
            Intent intent = new Intent(context, AdWebActivity.class);
            intent.putExtra("url", gpFBD.getShoppingUrl());
            context.startActivity(intent);
        } else {
                // A null gpFBD also lands in the dialog branch, which keeps the gpFBD getters
                // below from being called on null.
                if (gpFBD != null && gpFBD.getProds() != null) {
                Intent intent = new Intent(context, SyGoodsLrAct.class);
                Bundle bundle = new Bundle();
                // gp is optional in this method. When gp is present, "gno" is always written,
                // while "oid" is written only when it is non-null.
                if (gp != null) {
                    bundle.putString("gno", gp.getGno());
                    if (gp.getOid() != null) {
                        bundle.putString("oid", gp.getOid());
                    }
                }
                if (miaoshTp != null) {
                    bundle.putString("miaosha", miaoshTp);
                }
                // An LRoom is built from three fields of gp only when gp is present, so the
                // receiver finds no "lRoom" entry when gp is null.
                LRoom lRoom = null;
                if (gp != null) {
                    lRoom = new LRoom();
                    lRoom.setGno(gp.getGno());
                    lRoom.setIsService(gp.getIsService());
                    lRoom.setNm(gp.getNm());
                }
                if (lRoom != null) {
                    bundle.putSerializable("lRoom", lRoom);
                }
                // Each catalogue entry is optional and is written only when non-null. The
                // Serializable casts follow the same runtime rule as the list cast in entoBest.
                if (gpFBD.getProdCata() != null) {
                    bundle.putSerializable("prodCata", (Serializable) gpFBD.getProdCata());
                }
                if (gpFBD.getProdMapCata() != null) {
                    bundle.putSerializable("mapCata", (Serializable) gpFBD.getProdMapCata());
                }
                // The guard above has already ensured that prods is non-null, so "prod" is always
                // written on this path.
                if (gpFBD.getProds() != null) {
                    bundle.putSerializable("prod", (Serializable) gpFBD.getProds());
                }
                // putExtras copies the bundle's entries into the intent's own extras before the
                // screen starts.
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                // Reached when gpFBD is null or has no prods; the user sees a message and no
                // screen opens.
                DialogUtils.showMyDialog(context, context.getString(R.string.lb_shopping_no_data));
            }
        }
    }


    /**
     * Only gp is passed to the code screen. The "gp_code" analytics event is sent after
     * startActivity returns.
     */
    public static void enterLrCode(Context context, SyLR gp, String token_type) {
        Intent intent = new Intent(context, LiveRoomQcCodeAct.class);
        intent.putExtra("gp", gp);
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "gp_code");
    }

    /**
     * gp must be non-null, since gp.getTp() is read below.
     */
    public static void enterShareView(Context context, SyLR gp, List<String> igs) {
        Intent intent = new Intent(context, ShareForPullAct.class);
        intent.putExtra("type", "SHARE_TYPE_LR");
        intent.putExtra("gp", gp);
        if (igs != null) {
            Bundle bundle = new Bundle();
            // The "posters" extra exists only when igs is non-null. A non-null empty list is still
            // written.
            bundle.putSerializable("posters", (Serializable) igs);
            intent.putExtras(bundle);
        }
        // Only a tp of exactly "25" selects the live-room card value. Any other tp, including
        // null, takes the else branch because "25".equals(null) is false.
        if ("25".equals(gp.getTp())) {
            intent.putExtra("gpCard", "LIVEROOM_SHARE_OTHER_GROUP");
        } else {
            intent.putExtra("gpCard", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP");
        }
        context.startActivity(intent);
    }

    /**
     * 点击进入设置
     */
    public static void enterSetting(Context context, SyLR gp, String token_type) {
        // Only the exact token type "anony" redirects to login. Null, empty or any other value
        // opens settings, and that path needs a non-null gp.
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            enterLogin(context);
        } else {
            Intent intent = new Intent(context, LiveRoomSettingAct.class);
            intent.putExtra("gpNm", gp.getNm());
            intent.putExtra("gp", gp);
            context.startActivity(intent);
            // The trace service is started with "TAP_SETTING" after the settings screen is
            // launched, and the analytics event follows it.
            Intent intent11 = new Intent(context, ClickActionTraceService.class);
            intent11.putExtra("act", "TAP_SETTING");
            context.startService(intent11);
            MobclickAgent.onEvent(context, "gp_setting");
        }
    }

    /**
     * 进入评论列表，1秒后隐藏评论提示并广播已读
     **/
    public static void enterActionView(Context context, final LinearLayout ll_comment) {
        // The comment list is started first; the hint is hidden afterwards, once the delay has
        // run.
        Intent Intent1 = new Intent(context, TripShareCommentFmt.class);
        context.startActivity(Intent1);

        // new Handler() binds to the calling thread's Looper and throws if that thread has none,
        // so this must be called from a thread with a Looper. The runnable then runs on that same
        // thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // ll_comment is held by the runnable until it runs, so the view stays referenced
                // for that second even if its screen goes away.
                ll_comment.setVisibility(View.GONE);
                Intent groupIntent = new Intent(
                        "com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                // LocalBroadcastManager delivers only to receivers registered inside this app's
                // process. The "RecommentNew" extra carries the string "N".
                groupIntent.putExtra("RecommentNew", "N");
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(groupIntent);
            }
        }, 1000);
    }

    /**
     * 点击进入自由微图页面
     */
    public static void enterTw(Context context, String token_type, SyLR gp) {
        // This uses the same "anony" login gate as enterSetting.
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            enterLogin(context);
        } else {
            Intent intent = new Intent(context, PublishPhotoAct.class);
            // maxImg is put as the int 9, so the receiver must read it with getIntExtra for the
            // value to arrive.
            intent.putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG");
            intent.putExtra("gp", gp);
            intent.putExtra("maxImg", 9);
            context.startActivity(intent);
        }

    }

    /**
     * 点击进入录像页面
     */
    public static void enterVideoRecordAct(Context context, String token_type, SyLR gp) {
        // No login gate or null check applies here. It passes the same bcType value as enterTw,
        // plus "bc" set to "takeVideo".
        Intent intent = new Intent(context, VideoRecordAct.class);
        intent.putExtra("gp", gp);
        intent.putExtra("bc", "takeVideo");
        intent.putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_GROUP_MSG");
        context.startActivity(intent);
    }

    /**
     * 点击进入位置分享
     */
    public static void enterCreateLocation(Context context, String token_type, SyLR gp) {
        Intent intent = new Intent(context, CreateLocationAct.class);
        intent.putExtra("gp", gp);
        context.startActivity(intent);
    }

    /**
     * 点击红包按钮
     */
    public static void enterCreateRedPacket(Context context, String token_type, SyLR gp) {
        // When the network is down, msg_err_1000 is shown and nothing opens. Otherwise gp must be
        // non-null, because gno and tp are read from it.
        if (NetUtils.isNetworkConnected(context)) {
            Intent redPaperIntent;
            redPaperIntent = new Intent(context, CreateGameAct.class);
            redPaperIntent.putExtra("gno", gp.getGno());
            redPaperIntent.putExtra("gp", gp);
            redPaperIntent.putExtra("tp", gp.getTp());
            context.startActivity(redPaperIntent);
        } else {
            DialogUtils.showMessage(context, context.getString(R.string.msg_err_1000));
        }

    }

    /**
     * 点击进入　资讯分享
     */
    public static void enterCreateNews(Context context, String token_type, SyLR gp) {
        // A null gp or an empty gno makes this call do nothing, with no message to the user.
        if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
            Intent intent = new Intent(context, CreateNewsAct.class);
            intent.putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_NEWS");
            intent.putExtra("gno", gp.getGno());
            intent.putExtra("gp", gp);
            context.startActivity(intent);
        }
    }

    /**
     * 点击进入　资讯分享
     */
    public static void enterCreateNews(Context context, SyLR gp, String nh_url) {
        // This overload adds "url" only when nh_url is non-null. An empty string is still passed
        // through.
        if (gp != null && !StringUtils.isEmpty(gp.getGno())) {
            Intent intent = new Intent(context, CreateNewsAct.class);
            intent.putExtra("bcType", "com.renrono.yxapp.full.action.ACTION_PUBLISH_TRIP_SHARE_NEWS");
            intent.putExtra("gno", gp.getGno());
            intent.putExtra("gp", gp);
            if (nh_url != null) {
                intent.putExtra("url", nh_url);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 点击进入个人信息
     */
    public static void enterInfo(Context context, LoginUser login) {

        // login is passed as-is under "user", so a null login arrives as a null extra.
        Intent intent_info = new Intent(context, PersonInformationAct.class);
        intent_info.putExtra("user", login);
        context.startActivity(intent_info);
    }

    /**
     * 点击进入通讯录
     */
    public static void enterContact(Context context) {
        // The contacts screen opens first, then the trace service records "TAP_ME" with its "ext"
        // value.
        context.startActivity(new Intent(context, ContactsAct.class));
        Intent intent2 = new Intent(context, ClickActionTraceService.class);
        intent2.putExtra("act", "TAP_ME");
        intent2.putExtra("ext", "txl");
        context.startService(intent2);
    }

    /**
     * 点击进入评论网页
     */
    public static void enterAction(Context context) {
        Intent intent = new Intent(context, TSCommentWebAct.class);
        // The address is built from a string resource, a fixed path and the openId looked up
        // through LoginDao. If that lookup returns null, Java concatenation inserts the text
        // "null".
        intent.putExtra("url", context.getString(R.string.http_share_url)
                + "/god/groupMsgLive/537320?openId=" + LoginDao.getOpenId(ViewHolderUtils.getDb()));
        context.startActivity(intent);
        Intent intent2 = new Intent(context, ClickActionTraceService.class);
        intent2.putExtra("act", "TAP_ME");
        intent2.putExtra("ext", "xwfk");
        context.startService(intent2);
    }

    public static void enterHit(Context context) {
    }

    /**
     * 点击进入钱包
     */
    public static void enterWallet(Context context, LoginUser login) {
        // The wallet opens only when login is non-null and wurl is non-empty. The token is
        // appended with no separator, so wurl must already end where the token value belongs, such
        // as after an equals sign.
        if (login != null && !StringUtils.isEmpty(login.getWurl())) {
            Intent intent = new Intent(context, MyWalletWebAct.class);
            intent.putExtra("url", login.getWurl() + LoginDao.getToken(ViewHolderUtils.getDb()));
            context.startActivity(intent);
            Intent intent2 = new Intent(context, ClickActionTraceService.class);
            intent2.putExtra("act", "TAP_ME");
            intent2.putExtra("ext", "wdjf");
            context.startService(intent2);
        }
    }

    /**
     * 点击进入充值
     */
    public static void enterCharge(Context context) {
        // The charge screen opens unconditionally, then the trace service records it.
        Intent bindIntent = new Intent(context, ChargeAct.class);
        context.startActivity(bindIntent);
        Intent intent2 = new Intent(context, ClickActionTraceService.class);
        intent2.putExtra("act", "TAP_ME");
        intent2.putExtra("ext", "jfcz");
        context.startService(intent2);
    }

    /**
     * 点击进入我的订单
     */
    public static void enterOrder(Context context, LoginUser login) {
        // This follows the same rule as enterWallet, using ourl, and adds a title from resources
        // and the buyer order type.
        if (login != null && !StringUtils.isEmpty(login.getOurl())) {
            Intent intent = new Intent(context, MineOrderAct.class);
            intent.putExtra("url", login.getOurl() + LoginDao.getToken(ViewHolderUtils.getDb()));
            intent.putExtra("title", context.getString(R.string.lb_my_order));
            intent.putExtra("orderType", MineOrderAct.ORDERTYPE_BUYER);
            context.startActivity(intent);
            Intent intent2 = new Intent(context, ClickActionTraceService.class);
            intent2.putExtra("act", "TAP_ME");
            intent2.putExtra("ext", "wddd");
            context.startService(intent2);
        }
    }

    /**
     * 点击进入设置
     */
    public static void enterSetting(Context context) {
        // This overload has no login gate, unlike the two-argument enterSetting that takes gp.
        Intent intent = new Intent(context, SettingAct.class);
        context.startActivity(intent);
        Intent intent1 = new Intent(context, ClickActionTraceService.class);
        intent1.putExtra("act", "TAP_ME");
        intent1.putExtra("ext", "sz");
        context.startService(intent1);
    }

    /**
     * 点击进入登录界面
     */
    public static void enterLogin(Context context) {
        // "fromChatAct" is set to "Y" on every login entry from this class, including the
        // redirects from the anonymous-token checks.
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtra("fromChatAct", "Y");
        context.startActivity(intent);
    }

    public static void enterLtHit(Context context, String gno) {
        // gno and the token are concatenated unencoded, so a null gno puts the text "null" into
        // the path.
        String url = "https://www.chatserver.example/god/card/rank/" + gno + "?access_token=" + LoginDao
                .getToken
                        (ViewHolderUtils.getDb());
        Intent intent = new Intent(context, TourNewsWebActivity.class);
        intent.putExtra("url", url);
        // The ranking page shows no share button.
        intent.putExtra("noShare", "Y");
        context.startActivity(intent);
    }

}
