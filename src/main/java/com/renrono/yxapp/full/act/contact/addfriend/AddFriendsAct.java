/*
 * Menu screen with three rows (search, phone contacts, scan), each opening another activity; the
 * activity itself is the click listener for all three.
 */
package com.renrono.yxapp.full.act.contact.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.newfriend.NewFriendSearchAct;
import com.renrono.yxapp.full.act.contact.phonecontact.PhoneContactAct;
import com.renrono.yxapp.full.act.qrc.RichScanAct;

/**
 * 添加朋友：按手机号/昵称查找、手机联系人、扫一扫。
 */
public class AddFriendsAct extends BaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_friends);
		super.initView(getString(R.string.lb_add_friend), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		findViewById(R.id.tv_search_friend).setOnClickListener(this);
		findViewById(R.id.tv_phone_contact).setOnClickListener(this);
		findViewById(R.id.tv_scan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked id other than the search and phone-contact rows falls through to
		// RichScanAct, so another view given this listener would also open the scanner.
		Class<?> target = v.getId() == R.id.tv_search_friend ? NewFriendSearchAct.class
				: v.getId() == R.id.tv_phone_contact ? PhoneContactAct.class : RichScanAct.class;
		startActivity(new Intent(mContext, target));
	}
}
