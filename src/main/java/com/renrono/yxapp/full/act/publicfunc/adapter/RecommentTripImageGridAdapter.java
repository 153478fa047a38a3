// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.picwall.PicWall;

import java.util.List;
import java.util.Map;

public class RecommentTripImageGridAdapter extends BaseAdapter {
    public RecommentTripImageGridAdapter(Object act, Context context, GMsg msg, List<String> images, DisplayImageOptions options,
                                         List<PicWall> pics, Map<String, Integer> picIdexMap, String type) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
