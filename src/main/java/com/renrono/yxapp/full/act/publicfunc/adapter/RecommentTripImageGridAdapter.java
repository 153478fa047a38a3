/*
 * Adds a tap handler to each non-blank cell of the plain picture grid. The base adapter draws the
 * cell and tags its ImageView with the cell's entry. The handler reads that tag back and looks up
 * the picture's position in picIdexMap to choose the wall's start page. For that index to point at
 * the same picture, pics and picIdexMap have to be filled together, as PicWallUtils.add does.
 */
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * The picture grid of a feed post: a tap opens the picture wall of all the post's pictures at the
 * one tapped ("pics", "index", "type"), and, outside the goods page, logs the opening as the
 * single picture of a post does.
 */
public class RecommentTripImageGridAdapter extends TripImageGridAdapter {
    private final Object act;
    private final GMsg msg;
    private final List<PicWall> pics;
    private final Map<String, Integer> picIdexMap;
    private final String type;

    public RecommentTripImageGridAdapter(Object act, Context context, GMsg msg, List<String> images,
                                         DisplayImageOptions options, List<PicWall> pics,
                                         Map<String, Integer> picIdexMap, String type) {
        super(context, images, options);
        this.act = act;
        this.msg = msg;
        this.pics = pics;
        this.picIdexMap = picIdexMap;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Blank cells get no listener here. The base class has already cleared theirs, so a
        // recycled cell that once held a picture does not stay tappable.
        if (!StringUtils.isEmpty(images.get(position))) {
            view.findViewById(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the cell's own entry from images, set in
                    // TripImageGridAdapter.getView, not the thumbnail address that was loaded into
                    // the view.
                    String u = v.getTag().toString();
                    PicWallResp pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    // An address missing from the map sends no index, and PicWallAct then opens at
                    // its first picture, since its default is 0.
                    if (picIdexMap.containsKey(u)) {
                        intent.putExtra("index", picIdexMap.get(u));
                    }
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                    // Logging needs a post id. act is checked only by its type, so a tap from
                    // GoodsIntroduceAct opens the wall without starting either service.
                    if (!(act instanceof GoodsIntroduceAct) && !StringUtils.isEmpty(msg.getMid())) {
                        Intent log = new Intent(mContext, LogShareService.class);
                        log.putExtra("mid", msg.getMid());
                        log.putExtra("tp", "open_img");
                        log.putExtra("tid", msg.getOid());
                        mContext.startService(log);
                        Intent trace = new Intent(mContext, ClickActionTraceService.class);
                        trace.putExtra("act", "TJ_IN");
                        trace.putExtra("ext", msg.getMid());
                        mContext.startService(trace);
                    }
                }
            });
        }
        return view;
    }
}
