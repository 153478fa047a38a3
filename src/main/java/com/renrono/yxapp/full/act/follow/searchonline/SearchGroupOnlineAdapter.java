/*
 * Adapts the online search results list, which has two modes chosen by isHistory. In history mode
 * it shows one or two header rows built by SearchLrHistoryView: row 0 holds saved search history,
 * and row 1 holds the hot keywords once setHotKeys has given a list. Otherwise each LRoom in msgs
 * becomes one SearchLrOnLineView row. The list is held by reference. isHistory and hotKeys can be
 * changed later through their setters, and the new values apply the next time counts, types and
 * bindings are asked for.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.SearchLrHistory;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchGroupOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private SearchLrOnlineAct act;
	private Context mContext;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions head_options;
	private MyApp mApp;
	private List<LRoom> msgs;
	public List<SearchLrHistory> hotKeys;
	private LoginUser user;
	
	public static final int MSG_TYPE_HISTORY = 1;
    public static final int MSG_TYPE_LR = 2;
    public boolean isHistory=false;

	public SearchGroupOnlineAdapter(MyApp myApp, Context context, SearchLrOnlineAct act, List<LRoom> msgs,boolean isHistory)
	{
		this.mApp = myApp;
		this.act = act;
		this.msgs = msgs;

		options = ImageUtil.getImageOptionsInstance();
		head_options = ImageUtil.getHeadFOptionsInstance();
		mLoader = ImageLoader.getInstance();
		this.mContext = context;
		
		// The logged-in user is read from the app database once, when the adapter is built.
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		this.isHistory=isHistory;
		
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row index, so it does not follow a room when the list changes.
		return position;
	}

	@Override
	public int getItemCount()
	{
		// In history mode, a set hotKeys gives 2 rows (history and hot keywords) and a null one
		// gives 1 row (history only). In room mode the count is msgs.size().
		if(isHistory){
			return hotKeys!=null?2 : 1;
		}
		else
			return msgs.size();
		
	}

	public int getItemViewType(int position) {
        // Only positions 0 and 1 in history mode are history rows. Every other case, including any
        // position outside history mode, is a room row.
        if(isHistory && (position == 0) || (isHistory && (position == 1)))
            return MSG_TYPE_HISTORY;
        else
            return MSG_TYPE_LR;
    }

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i)
	{
		// Row 0 passes null so the view loads stored history. Row 1 passes hotKeys so the view
		// shows them as hot keywords.
		if(isHistory && i == 0){
			SearchLrHistoryView history = (SearchLrHistoryView)viewHolder;
			history.fillCmtData(mContext, act, mLoader,i,null);
		}
		else if(isHistory && (i == 1)){
			SearchLrHistoryView history = (SearchLrHistoryView)viewHolder;
			history.fillCmtData(mContext, act, mLoader,i,hotKeys);
		}
		else if (msgs.size() > i)
		{
			// The size check above keeps i inside msgs. A room row whose index is past the end is
			// left unbound.
			final LRoom msg = msgs.get(i);
			
			SearchLrOnLineView online = (SearchLrOnLineView)viewHolder;
			online.fillCmtData(mContext, act, mLoader, msg, i);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
		// The layout must match getItemViewType, because onBindViewHolder casts each holder to the
		// class created here.
		if(isHistory && itemType == MSG_TYPE_HISTORY){
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_lr_history, viewGroup, false);
	        return new SearchLrHistoryView(view);
		}
		else{
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_lr_online, viewGroup, false);
	        return new SearchLrOnLineView(view);
		}
    }

	public void setHistory(boolean isHistory) {
		this.isHistory=isHistory;
	}

	public void setHotKeys(List<SearchLrHistory> hotKeys) {
		this.hotKeys=hotKeys;
	}

	
}
