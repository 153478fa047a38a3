// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;

import org.xutils.DbManager;

import java.util.List;

public class ViewHolderUtils {
    public static DbManager getDb() {
        return null;
    }

    public static boolean msgIsRight(SyLR gp, List<String> adminIds, GMsg msg, String uoid) {
        return false;
    }

    public static void showMoreDialog(Context context, GMsg msg, LoginUser user, SyLR gp, GroupForbidden forbidden, Integer position,
                                      List<String> adminIds, RecyclerView.Adapter adapter, List<GMsg> msgs, String token_type) {
    }
}
