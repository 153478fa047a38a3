/*
 * Builds the tag views of a TagFlowLayout from a list of SearchLrHistory entries. Each entry with
 * non-empty text becomes a text view, and a click on it passes that text to the activity's
 * searchLrWtihStr1. At most the first 10 entries are shown.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.model.SearchLrHistory;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

public class SearchLrHistoryAdapter extends BaseAdapter {
	//List of search keywords.
	private List<SearchLrHistory> mData = null;
	//Context
	private Context mContext;
	private SearchLrOnlineAct act;
	/**
	 * Constructor Function
	 * @param mData
	 * @param context
	 * @param act
	 */
	public SearchLrHistoryAdapter(List<SearchLrHistory> mData,Context context, SearchLrOnlineAct act) {
		this.mData = mData;
		this.mContext = context;
		this.act =act;
	}
	
	@Override
	public int getCount() {
		// The count is capped at 10. For example, 15 entries give 10, 3 entries give 3, and a null
		// list gives 0.
		int size = 0;
		if(mData==null)  size=0;
		else if(mData.size()<10) size=mData.size();
		else size=10;
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	@SuppressLint("ResourceAsColor") 
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		// The entry is read by position before the view is reused or inflated. getCount keeps pos
		// below 10.
		final SearchLrHistory tag = mData.get(pos);
		
		//Initialize ViewHolder and inflate layout. No need to initialize and inflate again, if it is available, for display.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_lr_history_tag,null);
			// 话题标签
	    	mHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag_name);
	    	// Storing the holder on the view lets a recycled convertView skip findViewById.
	    	convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		
		// Text and click listener are set only for entries with non-empty text.
		if(!StringUtils.isEmpty(tag.getStr())){
			mHolder.tvTag.setText(tag.getStr());
			// The string is stored as the view's tag, and the listener reads it back from the
			// clicked view.
			mHolder.tvTag.setTag(tag.getStr());
			mHolder.tvTag.setOnClickListener(new View.OnClickListener() {  
		     	
			@Override
            public void onClick(View v) {
				String str=(String) v.getTag();
				act.searchLrWtihStr1(str);
            }  

        });  
		}
		
		
		
		return convertView;
	}

	
	
	/**
	 * Caches the one text view of a tag item.
	 */
	class ViewHolder {
		// 话题标签
		private TextView tvTag;
	}
	

}
