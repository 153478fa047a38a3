/*
 * Binds a grid row of live-room ads in a RecyclerView: fillData parses the message's JSON into a
 * LiveRoomNewAd, shows its title when non-empty and hands the room list to CustomView together
 * with the host fragment. The grid is shown only when the host is a RecommentFmt and the list
 * holds at least one room; an empty body, a null parse result or an empty list hides both title
 * and grid.
 */
package com.renrono.yxapp.full.act.recomment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.view.CustomView;
import com.renrono.yxapp.full.model.liveroom.LiveRoomNewAd;
import com.renrono.yxapp.full.model.liveroom.NewAdLrg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

public class RecommentGonggeView extends RecyclerView.ViewHolder{
    private CustomView customView;
    public TextView tv_title;
    public RecommentGonggeView(View itemView)
    {
        super(itemView);
        customView=(CustomView)itemView.findViewById(R.id.customview);
        tv_title=(TextView)itemView.findViewById(R.id.tv_title);
    }
    public void fillData(final Object act,GMsg msg){
        if(!StringUtils.isEmpty(msg.getMsg())){
            LiveRoomNewAd roomAd=LiveRoomNewAd.fromJson(msg.getMsg());
            List<NewAdLrg> liveRooms=roomAd!=null?roomAd.getLrg():null;
            if(roomAd!=null&& !StringUtils.isEmpty(roomAd.getTitle())){
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(roomAd.getTitle());
            }else{
                tv_title.setVisibility(View.GONE);
            }
            if(roomAd!=null&&roomAd.getLrg()!=null&&liveRooms!=null&&liveRooms.size()>0){
                if (act instanceof RecommentFmt) {
                    RecommentFmt recommentFmt=(RecommentFmt)act;
                    customView.setDatas(liveRooms, recommentFmt);
                    customView.setVisibility(View.VISIBLE);
                }else{
                    // Outside RecommentFmt the title is hidden as well, even when it was just made
                    // visible above.
                    tv_title.setVisibility(View.GONE);
                    customView.setVisibility(View.GONE);
                }
            }else{
                tv_title.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
            }
        }else{
            tv_title.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
        }
    }
}
