/*
 * Draws each entry of images into a recycled grid cell. The entry is kept as the ImageView's tag
 * for subclasses' click handlers. An empty entry hides the picture but keeps its space. An http
 * address is loaded as the thumbnail from getThumbBmpUrl, and any other string is loaded as a
 * local file path.
 */
package com.renrono.yxapp.full.act.publicfunc.adapter;

import android.content.Context;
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
 * The square pictures of a post's grid: web pictures as thumbnails, local ones from their files;
 * an empty entry is a blank cell.
 */
public class TripImageGridAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<String> images;
    private final DisplayImageOptions options;

    public TripImageGridAdapter(Context context, List<String> images, DisplayImageOptions options) {
        this.mContext = context;
        this.images = images;
        this.options = options;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recomment_grid_img, parent, false);
        }
        ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
        String url = images.get(position);
        // Set for every cell, blank ones included, so a recycled view never keeps the previous
        // entry's tag.
        iv_img.setTag(url);
        if (StringUtils.isEmpty(url)) {
            // INVISIBLE rather than GONE keeps the cell's size, so the grid stays regular. The
            // listener is cleared because convertView may be a recycled cell that a subclass made
            // tappable.
            iv_img.setVisibility(View.INVISIBLE);
            iv_img.setOnClickListener(null);
        } else {
            iv_img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(StringUtils.isHttp(url) ? StringUtils.getThumbBmpUrl(url)
                    : "file://" + url, iv_img, options);
        }
        return convertView;
    }
}
