/*
 * Feeds a grid of picture entries for CreateNewsAct, where each entry of images is a local path, a
 * remote URL or an empty string. An empty entry draws an add-picture tile that asks the activity
 * for its photo dialog. Other entries show the image with a delete button that calls delPic with
 * the row position. Tapping a picture opens PicWallAct with pics and an index from picIdexMap,
 * both produced from images by PicWallUtils at construction and on every notifyDataSetChanged.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.mssagefunc.news.CreateNewsAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallUtils;
import com.renrono.yxapp.full.act.view.SquareImageView;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsGridViewAdapter extends BaseAdapter {
    private ImageLoader mLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;
    CreateNewsAct act;
    Context mContext;
    DisplayImageOptions options;
    List<String> images;
    List<PicWall> pics;
    /**
     * Looked up by image string at tap time to supply the "index" extra for PicWallAct.
     */
    Map<String, Integer> picIdexMap;
    PicWallResp pwr;

    public NewsGridViewAdapter(CreateNewsAct act, List<String> images, DisplayImageOptions options) {
        this.act = act;
        this.mContext = act;
        this.options = options;
        this.images = images;
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPersonImg(this.images, pics, picIdexMap);
    }


    /**
     * Extends the base refresh so pics and picIdexMap are produced again from the current images
     * each time the grid is told its data changed. Clicks read them only later, so calling super
     * first does not change which data a tap sees.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PicWallUtils.setPicWallFromPersonImg(this.images, pics, picIdexMap);
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so every row gets a
        // fresh holder and fresh listeners.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del, null);
        holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

        convertView.setTag(holder);

        String url = images.get(position);
        if (!StringUtils.isEmpty(url)) {
            holder.file = new File(url);
            if (holder.file.exists()) {
                // An existing local file is decoded here on the calling thread through
                // BitmapUtil.resizeAndRotateImage with 200. Anything else, such as an http URL,
                // goes to the image loader, which fetches it asynchronously.
                holder.iv_img.setImageBitmap(BitmapUtil.resizeAndRotateImage(url, 200));
            } else {
                mLoader.displayImage(url, holder.iv_img, options);
            }

            // The tag lets the click handler read back the entry string this row was bound with.
            holder.iv_img.setTag(url);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String u = v.getTag().toString();
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    // If the entry has no key in picIdexMap, no index extra is sent.
                    if (!StringUtils.isEmpty(u)) {
                        if (picIdexMap.containsKey(u)) {
                            intent.putExtra("index", picIdexMap.get(u));
                        }
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delPic receives the index this row was built for.
                    act.delPic(position);
                }
            });
        } else {
            holder.iv_img.setImageResource(R.drawable.sy_add_pic_w);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGetPhotoDiaolg();
                }
            });
            holder.iv_del.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        SquareImageView iv_img;
        ImageView iv_del;
        File file;
    }
}
