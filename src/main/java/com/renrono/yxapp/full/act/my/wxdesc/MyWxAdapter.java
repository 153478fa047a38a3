/*
 * Binds a list of picture paths to cells, one cell per entry, and routes taps back to the owning
 * MyWxDescAct: an empty entry asks it for a photo, a delete mark asks it to remove that position.
 * The adapter keeps the list it was given, not a copy, so changes the activity makes to that list
 * show once the views are rebuilt.
 */
package com.renrono.yxapp.full.act.my.wxdesc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

/**
 * The pictures of the WeChat card: each with a delete mark, and an "add" tile for the entry ""
 * (a free slot).
 */
public class MyWxAdapter extends BaseAdapter {
    private final MyWxDescAct act;
    private final List<String> imgUrl;
    private final DisplayImageOptions options;

    public MyWxAdapter(MyWxDescAct act, List<String> imgUrl, DisplayImageOptions options) {
        this.act = act;
        this.imgUrl = imgUrl;
        this.options = options;
    }

    @Override
    public int getCount() {
        return imgUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so each branch below sets the image, the delete mark and the click
        // listeners again.
        if (convertView == null) {
            convertView = LayoutInflater.from(act).inflate(R.layout.item_wx_img, parent, false);
        }
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        ImageView iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
        String url = imgUrl.get(position);
        if (StringUtils.isEmpty(url)) {
            iv_img.setImageResource(R.drawable.ic_add_picture);
            iv_del.setVisibility(View.GONE);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });
        } else {
            ImageLoader.getInstance().displayImage(url.startsWith("http") ? url : "file://" + url, iv_img, options);
            iv_del.setVisibility(View.VISIBLE);
            // Removes the add-photo click a recycled add cell may still carry.
            iv_img.setOnClickListener(null);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.delPic(position);
                }
            });
        }
        return convertView;
    }
}
