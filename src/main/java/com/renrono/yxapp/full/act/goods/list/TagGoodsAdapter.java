/*
 * Binds up to three live-room tags into small text views, each on a solid background tinted from
 * the tag's own color.
 */
package com.renrono.yxapp.full.act.goods.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.liveroom.LRoomTag;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

/**
 * 
 * @ClassName: TagGoodsAdapter 
 * @Description: 只为显示标签设计的adpter
 *
 */
public class TagGoodsAdapter extends BaseAdapter{

	private List<LRoomTag> mData = null;
	private Context mContext;
	
	public TagGoodsAdapter(List<LRoomTag> data,Context con) {
		super();
		mData = data;
		mContext = con;
	}
	
	@Override
	public int getCount() {
		
		// Caps the count at three: null data gives 0, two tags give 2 and five tags give 3, so
		// only the first three entries are ever bound.
		return mData == null?0:mData.size()<3?mData.size():3;
	}

	@Override
	public Object getItem(int position) {
		
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	class ViewHolder {
		private TextView tvTag;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		final LRoomTag tag = mData.get(pos);
		ViewHolder mHolder = null;
		if(null == convertView){
			
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_discovery_goods_tag, null);
			mHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag_name);
			convertView.setTag(mHolder);
		}else{
			
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// A tag with empty text keeps whatever text and background its recycled view already had.
		if (!StringUtils.isEmpty(tag.getTag())) {
			mHolder.tvTag.setText(tag.getTag());
			int fillColor;
			// getCol is read as hex digits without the leading #, which is added here, and an
			// empty value falls back to ff5000; Color.parseColor throws IllegalArgumentException
			// for text that is not a valid color.
			if (!StringUtils.isEmpty(tag.getCol()))
				fillColor = Color.parseColor("#" + tag.getCol());
			else
				fillColor = Color.parseColor("#ff5000");
			// A new GradientDrawable is made for each bind, so rows never share one mutable
			// background.
			GradientDrawable gd = new GradientDrawable();// 创建drawable
			gd.setColor(fillColor);
			mHolder.tvTag.setBackground(gd);
		}
		return convertView;
	}
}
