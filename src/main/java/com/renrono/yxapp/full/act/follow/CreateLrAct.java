/*
 * Shows the enter-a-live-room screen with a title bar and one action: tapping tv_search_lr opens
 * SearchLrOnlineAct.
 */
package com.renrono.yxapp.full.act.follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.follow.searchonline.SearchLrOnlineAct;

/**
 * 进入直播间（“+”菜单）：从这里搜索直播间并进入。
 */
public class CreateLrAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_create_lr);
		super.initView(getString(R.string.lb_enter_broadcast_room), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		// No result is awaited, so this screen stays on the back stack under the search page.
		findViewById(R.id.tv_search_lr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchLrOnlineAct.class));
			}
		});
	}
}
