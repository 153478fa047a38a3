/*
 * Holds a header row with a title and a flow of search keyword tags. fillCmtData picks the source.
 * A non-null hotKeys list is shown under the hot-keywords title, while null loads every saved
 * search from the database. An empty or null result hides the tag area.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.view.tagview.TagFlowLayout;
import com.renrono.yxapp.full.db.SearchLrHistoryDao;
import com.renrono.yxapp.full.model.SearchLrHistory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchLrHistoryView extends RecyclerView.ViewHolder {
	public TextView tv_name;
	public TagFlowLayout tag_view;
	public SearchLrHistoryView(View view) {
        super(view);
        
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tag_view = (TagFlowLayout) view.findViewById(R.id.tag_view);
       
    }
	public void fillCmtData(Context mContext, SearchLrOnlineAct act, ImageLoader mLoader,int position, List<SearchLrHistory> hotKeys) {
    	// This empty list is replaced in both branches below.
    	List<SearchLrHistory> hisArr = new ArrayList<>();
    	if(hotKeys!=null){
    		hisArr=hotKeys;
    		tv_name.setText("热门关键字");
    	}else{
    		// This reads the activity's static mApp, which must be set before a history row is
    		// bound.
    		hisArr = SearchLrHistoryDao.getAll(SearchLrOnlineAct.mApp.db);
    		tv_name.setText("搜索历史");
    	}

    	if(hisArr!=null && hisArr.size()>0){
	    	// A new adapter is built on each bind, and it caps the tags at 10.
	    	SearchLrHistoryAdapter gridAdapter = new SearchLrHistoryAdapter(hisArr, mContext,act);
	        
		 	tag_view.setAdapter(gridAdapter);
		 	tag_view.setVisibility(View.VISIBLE);
    	}else{
    		// Clearing the adapter and hiding the area keeps a reused holder from showing earlier
    		// tags.
    		tag_view.setAdapter(null);
         	tag_view.setVisibility(View.GONE);
    	}
    } 
}
