/*
 * Builds one cell per live room from item_recomment_lr and adds the cells in list order. Each cell
 * shows the room's name and picture. A tap on a cell enters that room through
 * LoadChatDataUtils.enterRoom with the room's gno. setDatas replaces any earlier cells, so the
 * view can be rebound.
 */
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.recomment.RecommentFmt;
import com.renrono.yxapp.full.model.liveroom.NewAdLrg;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

/**
 * The live rooms of a feed grid side by side, each its picture and name; a tap enters the room.
 */
public class CustomView extends LinearLayout {

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<NewAdLrg> datas, final RecommentFmt recommentFmt) {
        // Clearing first stops cells from piling up when the same view is filled again.
        removeAllViews();
        for (final NewAdLrg lrg : datas) {
            // attachToRoot is false, so the cell gets this layout's params but is added only by
            // the addView call below.
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_recomment_lr, this, false);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(lrg.getNm());
            // Falls back to the icon when img is empty. When both are empty, no load starts and
            // the cell keeps the layout's own image.
            String img = !StringUtils.isEmpty(lrg.getImg()) ? lrg.getImg() : lrg.getIco();
            if (!StringUtils.isEmpty(img)) {
                ImageLoader.getInstance().displayImage(img, (ImageView) cell.findViewById(R.id.iv_img),
                        ImageUtil.getImageOptionsInstance());
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is taken from the fragment at tap time, not when the cells are
                    // built.
                    LoadChatDataUtils.enterRoom(recommentFmt.getContext(), lrg.getGno());
                }
            });
            addView(cell);
        }
    }
}
