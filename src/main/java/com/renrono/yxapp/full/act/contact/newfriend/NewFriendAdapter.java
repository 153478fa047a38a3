/*
 * Binds PhoneContact rows for a ListView, reusing inflated rows through a ViewHolder kept in the
 * view's tag. Each row shows a name, a detail line, a head picture and one action button whose
 * label and enabled state come from dType, st and isFriend. Clicks are handed to the owning screen
 * through INewFriendListener.
 */
package com.renrono.yxapp.full.act.contact.newfriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新的朋友列表：dType 1 的行是好友申请（按钮“接受”，st 为 "Y"/"N" 时显示已添加/已拒绝），
 * 其余行是手机联系人（按钮“添加”，已是好友时显示已添加）。点申请行本身时回调 "ADD"，request 为 "Y"。
 */
public class NewFriendAdapter extends BaseAdapter {

	/**
	 * action is "ACCEPT" or "ADD" and request is "Y" or "N"; position indexes the list given to
	 * the constructor.
	 */
	public interface INewFriendListener {
		void onItemClick(int position, String action, String request);
	}

	private Context mContext;
	private List<PhoneContact> list;
	private INewFriendListener listener;

	public NewFriendAdapter(MyApp mApp, Context context, List<PhoneContact> list, INewFriendListener listener) {
		this.mContext = context;
		// The list is kept by reference, so the owner changes it and then calls
		// notifyDataSetChanged.
		this.list = list;
		this.listener = listener;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, parent, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_ds = (TextView) view.findViewById(R.id.tv_ds);
			holder.tv_action = (TextView) view.findViewById(R.id.tv_action);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		PhoneContact pc = list.get(position);
		// dType 1 marks a friend request; every other value is treated as a phone contact.
		final boolean invite = pc.getdType() == 1;
		holder.tv_name.setText(!StringUtils.isEmpty(pc.getNm()) ? pc.getNm() : pc.getName());
		// 申请行显示附言，联系人行显示通讯录里的名字和号码
		holder.tv_ds.setText(invite ? pc.getDs() : (pc.getName() == null ? "" : pc.getName() + " ") + pc.getTel());
		if (!StringUtils.isEmpty(pc.getImg())) {
			ImageLoader.getInstance().displayImage(pc.getImg(), holder.iv_head, ImageUtil.getHeadFOptionsInstance());
		} else {
			// The placeholder is set explicitly so a recycled row never keeps the previous
			// person's picture.
			holder.iv_head.setImageResource(R.drawable.head_no);
		}
		String done = null;
		// && binds tighter than ||: a request is done when st is "Y", a contact when isFriend or
		// st is "Y"; a request with st "N" counts as rejected.
		if (invite && "Y".equals(pc.getSt()) || !invite && ("Y".equals(pc.getIsFriend()) || "Y".equals(pc.getSt()))) {
			done = mContext.getString(R.string.lb_added);
		} else if (invite && "N".equals(pc.getSt())) {
			done = mContext.getString(R.string.lb_rejected);
		}
		holder.tv_action.setEnabled(done == null);
		// White text for an active button, grey for a finished one.
		holder.tv_action.setTextColor(done == null ? 0xFFFFFFFF : 0xFF999999);
		holder.tv_action.setText(done != null ? done : mContext.getString(invite ? R.string.lb_accept : R.string.lb_add));
		holder.tv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position, invite ? "ACCEPT" : "ADD", invite ? "Y" : "N");
			}
		});
		// Passing null clears a listener left on a recycled row, so only pending requests are
		// tappable as a whole row.
		view.setOnClickListener(invite && done == null ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position, "ADD", "Y");
			}
		} : null);
		return view;
	}

	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_ds, tv_action;
	}
}
