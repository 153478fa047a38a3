/*
 * Lists every phone number stored by PhoneContactsDAO in a NewFriendAdapter and starts
 * FindFriendsService once contact permission is held. The list is rebuilt from the database in
 * onResume and whenever either of the two local broadcasts arrives. Tapping a row or its button
 * opens the profile through openCard, which the search screen also uses.
 */
package com.renrono.yxapp.full.act.contact.phonecontact;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.contact.newfriend.NewFriendAdapter;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.service.FindFriendsService;
import com.renrono.yxapp.full.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人：读取通讯录（FindFriendsService 存入本机号码并上传匹配），列出存下的号码；
 * 匹配到的用户可以打开详细资料加好友。匹配结果到达（ACTION_MAIN_NEW_FRINED_ADD / ACTION_UPDATE_INVITE）时刷新。
 */
public class PhoneContactAct extends BaseAct {

	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	private static final int CODE_CONTACTS = 131;
	private final List<PhoneContact> list = new ArrayList<PhoneContact>();
	private NewFriendAdapter adapter;
	private TextView tv_empty;
	/**
	 * Ignores the intent's content and simply reloads the whole list.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list_title);
		super.initView(getString(R.string.lb_phone_contact), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText(R.string.lb_phone_contact_empty);
		adapter = new NewFriendAdapter(mApp, this, list, new NewFriendAdapter.INewFriendListener() {
			@Override
			public void onItemClick(int position, String action, String request) {
				openCard(mContext, list.get(position));
			}
		});
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		IntentFilter filter = new IntentFilter("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD");
		filter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
		// Registered here and removed in onDestroy, so updates also arrive while the screen is in
		// the background.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// Three paths: permission held starts the service, Android 6 and later asks at runtime,
		// and older versions point the user to settings.
		if (PermissionUtils.checkPermissionContacts(this)) {
			startService(new Intent(this, FindFriendsService.class));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, CODE_CONTACTS);
		} else {
			toPermissionSettingDialog(mContext, getString(R.string.lb_permission_contacts));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as when the request is cancelled, does nothing and leaves the
		// list as stored.
		if (requestCode == CODE_CONTACTS && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startService(new Intent(this, FindFriendsService.class));
			} else {
				toPermissionSettingDialog(mContext, getString(R.string.lb_permission_contacts));
			}
		}
	}

	/** 全部本机号码，按页读出。 */
	private void showData() {
		list.clear();
		long total = PhoneContactsDAO.getAllContactsCount(mApp.db);
		// Reads pages from 1 while earlier pages cover fewer rows than the count: with a page size
		// of 20 and 45 rows, pages 1 to 3 are read and page 4 is not.
		for (int page = 1; (page - 1) * PhoneContactsDAO.PAGE_SIZE < total; page++) {
			List<PhoneContact> rows = PhoneContactsDAO.getPageContacts(mApp.db, page);
			// Stops early when a page comes back empty, so a count larger than the rows actually
			// stored cannot loop on empty pages.
			if (rows == null || rows.isEmpty()) {
				break;
			}
			list.addAll(rows);
		}
		// Updated on every reload, so the empty label disappears once the service has stored
		// numbers.
		tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 打开一个手机联系人的详细资料：匹配到的用户带着 oid，可以加好友。 */
	public static void openCard(Context context, PhoneContact pc) {
		Intent intent = new Intent(context, FriendInfoAct.class);
		// oid is null for an unmatched number; the profile then offers neither add nor report.
		intent.putExtra("oid", pc.getOid());
		intent.putExtra("PhoneContact", pc);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
