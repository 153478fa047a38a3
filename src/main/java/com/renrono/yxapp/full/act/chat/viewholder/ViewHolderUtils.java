package com.renrono.yxapp.full.act.chat.viewholder;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.web.ReportWebAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.DbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the chat rows share: the app's database, which side a row is drawn on, the long-press
 * menu, and where a message's media is fetched from.
 */
public class ViewHolderUtils {

    /**
     * The app's database (MyApp opens it).
     */
    public static DbManager getDb() {
        return MyApp.getInstance().db;
    }

    /**
     * The user's own messages are drawn on the right, everyone else's on the left.
     */
    public static boolean msgIsRight(SyLR gp, List<String> adminIds, GMsg msg, String uoid) {
        return msg != null && !StringUtils.isEmpty(uoid) && uoid.equals(msg.getOid());
    }

    /**
     * The long-press menu of a row: copy (when copyText is given), mention the sender in the
     * live room's input (when atNm is given, in the live room), delete the row from this phone, and
     * report someone else's message (ReportWebAct).
     */
    public static void showMoreDialog(final Context act, final GMsg msg, LoginUser user, SyLR gp, GroupForbidden forbidden,
                                      Integer position, List<String> adminIds, final String copyText, final String atNm,
                                      String token_type) {
        if (msg == null) {
            return;
        }
        final List<String> items = new ArrayList<>();
        if (!StringUtils.isEmpty(copyText)) {
            items.add(act.getString(R.string.lb_chat_copy));
        }
        if (act instanceof ChatAct && !StringUtils.isEmpty(atNm) && !StringUtils.isEmpty(msg.getOid())
                && !"anony".equals(token_type)) {
            items.add(act.getString(R.string.lb_chat_at));
        }
        items.add(act.getString(R.string.lb_chat_del));
        if (user != null && msg.getOid() != null && !msg.getOid().equals(user.getUoid()) && !StringUtils.isEmpty(msg.getGmid())) {
            items.add(act.getString(R.string.lb_report));
        }
        new AlertDialog.Builder(act).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items.get(which);
                if (item.equals(act.getString(R.string.lb_chat_copy))) {
                    ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("msg", copyText));
                    DialogUtils.showMessage(act, act.getString(R.string.lb_chat_copied));
                } else if (item.equals(act.getString(R.string.lb_chat_at))) {
                    Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_LONG_LISTENNER" + msg.getGno());
                    intent.putExtra("nm", atNm + "##" + msg.getOid());
                    LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
                } else if (item.equals(act.getString(R.string.lb_report))) {
                    act.startActivity(new Intent(act, ReportWebAct.class).putExtra("msg", msg));
                } else {
                    deleteMsg(act, msg);
                }
            }
        }).show();
    }

    private static void deleteMsg(Context act, GMsg msg) {
        Intent intent;
        if (!StringUtils.isEmpty(msg.getGmid())) {
            MsgDao.delNewsMsg(getDb(), msg.getGmid(), msg.getGno());
            intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + msg.getGno());
            intent.putExtra("gmid", msg.getGmid());
        } else {
            MsgDao.delTempMsg(getDb(), msg.getTmpid());
            intent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + msg.getGno());
        }
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * A media reference of a message as a loadable uri: urls as they are, files of this phone
     * (a message still being sent) as file uris, and bare object names from the bucket of the
     * OSS host.
     */
    public static String mediaUrl(Context context, String v, int bucket) {
        if (StringUtils.isEmpty(v) || v.startsWith("http") || v.startsWith("file:")) {
            return v;
        }
        if (new File(v).exists()) {
            return "file://" + v;
        }
        return context.getString(R.string.oss_host_id) + "/" + context.getString(bucket) + "/" + v;
    }
}
