/*
 * Shows goods category rows, each with an icon and a title. The viewMap field keeps the last row
 * view bound for each category id, so callers can reach a row by id. A row's isSelete flag picks
 * which of two icons and which text color it shows, and rows without a class id are hidden.
 */
package com.renrono.yxapp.full.act.goods.list;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.goods.ad_type.GoodsTypeMsg;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsTypeAdpater extends BaseAdapter {
	DisplayImageOptions options;
	List<GoodsTypeMsg> list;
	Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Keyed by class id; because list rows are recycled, an entry holds whichever view most
	 * recently displayed that id, and this class never removes entries.
	 */
	public ArrayMap<String,View> viewMap;
	
	public GoodsTypeAdpater(Context context, List<GoodsTypeMsg> l, DisplayImageOptions options) {
		this.mContext = context;
		this.options = options;
		this.list = l;
		mInflater = LayoutInflater.from(mContext);
		viewMap = new ArrayMap<String,View>();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.act_goods_type, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_icon_selete = (ImageView) convertView.findViewById(R.id.iv_icon_selete);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsTypeMsg msg = list.get(position);
		if(msg.getClId() != null && !StringUtils.isEmpty(msg.getClId())) {
			viewMap.put(msg.getClId(), convertView);
			// Unselected rows show the getIcon image with color_666666 text, selected rows the
			// getcIcon image with color_000000 text; each branch runs only when its own icon URL
			// is non-empty.
			if(!StringUtils.isEmpty(msg.getIcon()) && !msg.isSelete) {
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon_selete.setVisibility(View.GONE);
				holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msg.getIcon()), holder.iv_icon, ImageUtil.getImageOptionsInstance());
			}
			if(!StringUtils.isEmpty(msg.getcIcon()) && msg.isSelete) {
				holder.iv_icon.setVisibility(View.GONE);
				holder.iv_icon_selete.setVisibility(View.VISIBLE);
				holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.color_000000));
				ImageLoader.getInstance().displayImage(StringUtils.getThumbBmpUrl(msg.getcIcon()), holder.iv_icon_selete, ImageUtil.getImageOptionsInstance());
			}
			// An empty name leaves the title text of the recycled view unchanged.
			if(!StringUtils.isEmpty(msg.getcName())) {
				holder.tv_title.setText(msg.getcName());
			}
			convertView.setVisibility(View.VISIBLE);
		} else {
			// a row without a class id shows nothing (an AdapterView cannot take a null row)
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView iv_icon,iv_icon_selete;
		public TextView tv_title;
	}

}
