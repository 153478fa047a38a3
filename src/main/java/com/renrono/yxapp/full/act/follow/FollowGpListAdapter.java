/*
 * Binds the group list for a RecyclerView: each bind reads one SyLR from the caller's list and
 * looks up a saved draft for that group number in the database. It then fills avatar, name,
 * message preview, time, unread badge and background. Clicks and long clicks go to an optional
 * listener with the holder's current adapter position. The list is held by reference, so its owner
 * changes it and then notifies this adapter.
 */
package com.renrono.yxapp.full.act.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.msg.DraftMsg;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 群组列表：头像、群名、最后一条消息（有草稿时显示草稿）、时间和未读数，置顶的群换底色。
 */
public class FollowGpListAdapter extends RecyclerView.Adapter<FollowGpListAdapter.GpViewHolder> {

	/**
	 * Receives taps on rows; either method may get RecyclerView.NO_POSITION (-1) if the row was
	 * removed before the tap was handled.
	 */
	public interface OnItemOnClickListener {
		void onItemOnClick(View view, int position);

		void onItemLongOnClick(View view, int position);
	}

	private MyApp mApp;
	private Context mContext;
	private List<SyLR> list;
	private OnItemOnClickListener listener;

	public FollowGpListAdapter(MyApp mApp, Context context, List<SyLR> list) {
		this.mApp = mApp;
		this.mContext = context;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public GpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow_group, parent, false));
	}

	@Override
	public void onBindViewHolder(final GpViewHolder holder, int position) {
		SyLR gp = list.get(position);
		holder.tv_name.setText(gp.getNm());
		if (!StringUtils.isEmpty(gp.getIco())) {
			ImageLoader.getInstance().displayImage(gp.getIco(), holder.iv_head, ImageUtil.getHeadFOptionsInstance());
		} else {
			holder.iv_head.setImageResource(R.drawable.head_no);
		}
		// A database read on every bind; a non-empty draft replaces the last message in the
		// preview.
		DraftMsg draft = DraftMsgDao.getDraft(mApp.db, gp.getGno());
		if (draft != null && !StringUtils.isEmpty(draft.getTxt())) {
			// Draft text is escaped so any markup in it shows literally; only the label is
			// coloured red.
			holder.tv_msg.setText(Html.fromHtml("<font color='#F23030'>" + mContext.getString(R.string.lb_draft)
					+ "</font>" + Html.escapeHtml(draft.getTxt())));
		} else {
			holder.tv_msg.setText(gp.getLtMsg());
		}
		long lt = gp.getLt();
		// A zero or negative time shows nothing; a time from today shows as hour and minute, an
		// earlier one as month and day.
		holder.tv_time.setText(lt <= 0 ? "" : new SimpleDateFormat(DateUtils.isToday(lt) ? "HH:mm" : "MM-dd").format(new Date(lt)));
		if (gp.getUnRead() > 0) {
			holder.tv_unread.setVisibility(View.VISIBLE);
			// The badge is capped: 99 shows as "99", and 100 or more as "99+".
			holder.tv_unread.setText(gp.getUnRead() > 99 ? "99+" : String.valueOf(gp.getUnRead()));
		} else {
			holder.tv_unread.setVisibility(View.GONE);
		}
		// Both branches set a background, so a recycled row does not keep the pinned colour.
		holder.itemView.setBackgroundResource("Y".equals(gp.getIsTop()) ? R.color.color_top_bg : R.drawable.bg_item_contact_selector);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Reads the position at tap time rather than the bound one, so it stays right
					// after items are inserted or moved.
					listener.onItemOnClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongOnClick(v, holder.getAdapterPosition());
				}
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	static class GpViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_msg, tv_time, tv_unread;

		GpViewHolder(View view) {
			super(view);
			iv_head = (ImageView) view.findViewById(R.id.iv_head);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_unread = (TextView) view.findViewById(R.id.tv_unread);
		}
	}
}
