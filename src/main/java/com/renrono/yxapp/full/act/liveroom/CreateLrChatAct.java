/*
 * Lets the user tick friends and create a group chat with them. onCreate filters the local
 * contacts into friends, item taps toggle open ids in the chosen set, and the adapter reads both
 * collections to draw each row. createGroup sends the user's own open id plus the chosen ones to
 * the server. It then saves the returned group when it is new, broadcasts an update and enters the
 * room.
 */
package com.renrono.yxapp.full.act.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发起群聊：勾选好友后点“完成”，和单聊同一个接口建群（oids 为自己和所选好友，以 "##" 连接），建好后进入群聊。
 */
public class CreateLrChatAct extends BaseAct {

	private static final String TAG = "CreateLrChatAct";
	/**
	 * Contacts that can be picked, in the order the database returns them; list positions match
	 * its indices.
	 */
	private final List<Contact> friends = new ArrayList<Contact>();
	/**
	 * Open ids of the ticked friends; as a set it holds each friend at most once.
	 */
	private final Set<String> chosen = new HashSet<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list_title);
		super.initView(getString(R.string.lb_choose_contact), (TextView) findViewById(R.id.tv_title),
				(ImageView) findViewById(R.id.iv_left), null, this);
		String me = LoginDao.getOpenId(mApp.db);
		List<Contact> all = ContactDao.getAllContacts(mApp.db);
		if (all != null) {
			for (Contact c : all) {
				// Skips contacts without an open id, the user's own entry and contacts marked
				// public.
				if (c.getOid() != null && !c.getOid().equals(me) && !"Y".equals(c.getIsPublic())) {
					friends.add(c);
				}
			}
		}
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText(R.string.lb_no_f_more);
		// The empty hint shows only when no contact passes the filter.
		tv_empty.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.lb_finish);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGroup();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_list);
		adapter = new ChooseAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String oid = friends.get(position).getOid();
				// Toggle: remove returns false when the id was absent, and only then is it added.
				if (!chosen.remove(oid)) {
					chosen.add(oid);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void createGroup() {
		if (chosen.isEmpty()) {
			DialogUtils.showMessage(mContext, getString(R.string.lb_choose_contact_first));
			return;
		}
		// The user's own open id comes first, then the chosen ids in friends order, joined by
		// "##": own id "a" with "b" and "c" ticked gives "a##b##c".
		StringBuilder oids = new StringBuilder(LoginDao.getOpenId(mApp.db));
		for (Contact c : friends) {
			if (chosen.contains(c.getOid())) {
				oids.append("##").append(c.getOid());
			}
		}
		RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(mContext) + "/god/group/136329");
		params.addBodyParameter("fromApp", MyApp.fromApp);
		params.addBodyParameter("oids", oids.toString());
		DialogUtils.showProgress(TAG, mContext, "", false);
		// The Handler is made here on the UI thread, so handleMessage runs there and can show
		// dialogs.
		HttpUtil.getInstance().HttpPost(params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogUtils.disProgress(TAG);
				// A what of 0 with a body counts as a reply; anything else, or an error other than
				// "0", ends in the server-error message.
				SyLR gp = msg.what == 0 && msg.obj != null ? SyLR.fromJson(msg.obj.toString()) : null;
				if (gp == null || !"0".equals(gp.getError())) {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_server));
					return;
				}
				// An existing group is not overwritten; a new one is saved with ep set to "Y".
				if (!GpDao.isExistGp(mApp.db, gp.getGno())) {
					gp.setEp("Y");
					GpDao.saveSyGp(mApp.db, gp);
				}
				// A local broadcast carrying gno, so only receivers in this app get it.
				Intent update = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
				update.putExtra("gno", gp.getGno());
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(update);
				LoadChatDataUtils.enterRoom(mContext, gp.getGno());
				finish();
			}
		}, null);
	}

	private class ChooseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_contact, parent, false);
			}
			// The checkbox and name are refreshed from chosen and the contact on every bind, so a
			// recycled row does not keep a stale tick; the name is the note when set, else the
			// nickname.
			Contact c = friends.get(position);
			((CheckBox) view.findViewById(R.id.cb_choose)).setChecked(chosen.contains(c.getOid()));
			((TextView) view.findViewById(R.id.tv_name)).setText(!StringUtils.isEmpty(c.getNote()) ? c.getNote() : c.getNm());
			ImageView iv = (ImageView) view.findViewById(R.id.iv_head);
			if (!StringUtils.isEmpty(c.getImg())) {
				ImageLoader.getInstance().displayImage(c.getImg(), iv, ImageUtil.getHeadFOptionsInstance());
			} else {
				iv.setImageResource(R.drawable.head_no);
			}
			return view;
		}
	}
}
