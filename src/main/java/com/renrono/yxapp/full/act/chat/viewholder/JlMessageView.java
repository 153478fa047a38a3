// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.List;

public class JlMessageView extends RecyclerView.ViewHolder {
    public JlMessageView(View itemView) {
        super(itemView);
    }

    public void fillData(Context act, String uoid, ImageLoader mLoader, DisplayImageOptions head_options, GMsg msg, LoginUser user,
                         long lastLts, SyLR gp, List<String> adminIds, String token_type, GroupForbidden forbidden, Integer position) {
    }
}
