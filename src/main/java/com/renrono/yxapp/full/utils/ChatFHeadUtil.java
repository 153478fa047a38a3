// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.List;

public class ChatFHeadUtil {
    public static void setUserAvatar(Context act, LoginUser user, SyLR gp, GMsg msg, GroupForbidden forbidden, List<String> adminIds,
                                     String side, ImageView iv_head_bg, LinearLayout ll_identy, ImageView iv_identy, TextView tv_identy,
                                     ImageView iv_head, RoundAngleFImageView iv_head_f, boolean showIdenty, String token_type,
                                     ImageView iv_lt_admin) {
    }
}
