/*
 * Feeds the photo grid of CreateTwAct from a list of local file paths, where an empty string marks
 * the add-picture slot. The add tile calls showGetPhotoDiaolg. Other entries show a downsampled
 * decode of the file, or a placeholder if it no longer exists, with a visible delete button
 * calling delPic. Tapping a picture opens PicWallAct with pics and an index from picIdexMap, both
 * produced from images by setPicWallFromPublishTripShare at construction and on every
 * notifyDataSetChanged.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallUtils;
import com.renrono.yxapp.full.act.view.SquareImageView;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicImgGridAdapter extends BaseAdapter {
    private ImageLoader mLoader = ImageLoader.getInstance();
    private LayoutInflater mInflater;
    private CreateTwAct act;
    private Context mContext;
    private DisplayImageOptions options;
    private List<String> images;
    private List<PicWall> pics;
    private Map<String, Integer> picIdexMap;
    private PicWallResp pwr;

    public PublicImgGridAdapter(CreateTwAct act, List<String> images, DisplayImageOptions options) {
        this.act = act;
        this.mContext = act;
        this.options = options;
        this.images = images;
        pics = new ArrayList<PicWall>();
        picIdexMap = new HashMap<String, Integer>();
        mInflater = LayoutInflater.from(mContext);
        PicWallUtils.setPicWallFromPublishTripShare(this.images, pics, picIdexMap);
    }


    /**
     * Produces the picture-wall data again from the current images on each refresh, so later taps
     * use the list as it stood at that refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PicWallUtils.setPicWallFromPublishTripShare(this.images, pics, picIdexMap);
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
        // Each call inflates a fresh row and ignores convertView, so no state carries over from a
        // recycled view.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.publish_ts_item_grid_img_del, null);
        holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
        holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

        convertView.setTag(holder);

        String url = images.get(position);
        if (!StringUtils.isEmpty(url)) {
            holder.file = new File(url);
            // Unlike NewsGridViewAdapter, nothing is fetched over the network: a path that is not
            // an existing file shows the empty drawable.
            if (holder.file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // 宽高各缩小为原图的1/4
                opt.inSampleSize = 4;
                holder.iv_img.setImageBitmap(BitmapFactory.decodeFile(url, opt));
            } else {
                holder.iv_img.setImageResource(R.drawable.empty);
            }

            // The tag lets the click handler read back the path this row was bound with.
            holder.iv_img.setTag(url);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String u = v.getTag().toString();
                    pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    // Without a map entry for the tapped path, PicWallAct starts with no index
                    // extra.
                    if (!StringUtils.isEmpty(u)) {
                        if (picIdexMap.containsKey(u)) {
                            intent.putExtra("index", picIdexMap.get(u));
                        }
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_del.setVisibility(View.VISIBLE);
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
            // INVISIBLE hides the delete icon on the add tile but keeps its space in the layout,
            // so tiles stay aligned.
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
