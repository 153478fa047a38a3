/*
 * Lists the groups that GpDao.findMyChat returns, shown with the shared follow-group adapter, and
 * opens the chat room of the tapped group.
 */
package com.renrono.yxapp.full.act.contact.mygroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.follow.FollowGpListAdapter;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.model.group.SyLR;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊：本地存的群，点一个进入聊天。
 */
public class MyGroupAct extends BaseAct {

	/**
	 * Final list shared with the adapter; it is filled once in onCreate and not reloaded while the
	 * screen is open.
	 */
	private final List<SyLR> groups = new ArrayList<SyLR>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_group);
		super.initView(getString(R.string.lb_my_group), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		List<SyLR> rs = GpDao.findMyChat(mApp.db);
		if (rs != null) {
			groups.addAll(rs);
		}
		// The empty label is decided once, after loading, from whether any group was found.
		findViewById(R.id.tv_empty).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
		RecyclerView rv = (RecyclerView) findViewById(R.id.rv_groups);
		rv.setLayoutManager(new LinearLayoutManager(this));
		FollowGpListAdapter adapter = new FollowGpListAdapter(mApp, this, groups);
		adapter.setOnItemClickListener(new FollowGpListAdapter.OnItemOnClickListener() {
			@Override
			public void onItemOnClick(View view, int position) {
				// position indexes this same list, so it stays aligned with the adapter's rows.
				LoadChatDataUtils.enterRoom(mContext, groups.get(position).getGno());
			}

			// Long press is deliberately left empty here, so it does nothing.
			@Override
			public void onItemLongOnClick(View view, int position) {
			}
		});
		rv.setAdapter(adapter);
	}
}
