/*
 * Searches the local contacts as the user types and lists the matches; tapping a row opens that
 * friend's profile. Each text change runs search, which refills the results list. The adapter and
 * the click handler both read that list by position, so a row's position points at the contact it
 * shows. Clearing the box or tapping iv_del empties the list.
 */
package com.renrono.yxapp.full.act.contact.searchcontact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友：输入时按昵称、备注或手机号查本地通讯录，点一行打开详细资料。
 */
public class SearchContactAct extends BaseAct {

	private EditText et_search;
	/**
	 * Backs the adapter and the item clicks; only search changes it, and every change is followed
	 * by notifyDataSetChanged.
	 */
	private final List<Contact> results = new ArrayList<Contact>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_list);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(R.string.lb_search_contact_hint);
		ListView lv = (ListView) findViewById(R.id.lv_result);
		adapter = new ResultAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact c = results.get(position);
				Intent intent = new Intent(mContext, FriendInfoAct.class);
				// Both the open id and the contact object go to the profile, so Contact must be
				// Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("oid", c.getOid());
				intent.putExtra("cnt", c);
				startActivity(intent);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit on trimmed text, so "  tom " searches "tom" and an
				// all-space query becomes the empty string.
				search(s.toString().trim());
			}
		});
		findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, so search("") clears the results as
				// well.
				et_search.setText("");
			}
		});
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void search(String str) {
		// Cleared first, so an empty query or a lookup with no result leaves no stale rows.
		results.clear();
		if (!StringUtils.isEmpty(str)) {
			// A null return is treated as no matches.
			List<Contact> found = ContactDao.getContactsByCharNotIncludePublic(mApp.db, str);
			if (found != null) {
				results.addAll(found);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_my_contacts, parent, false);
				// Made non-clickable so taps on that part of the row reach the list's item click
				// instead of being taken by the child view.
				view.findViewById(R.id.ll_contact_info).setClickable(false);
			}
			// The label falls back from note to nickname to phone number, taking the first
			// non-empty one.
			Contact c = results.get(position);
			((TextView) view.findViewById(R.id.tv_name)).setText(!StringUtils.isEmpty(c.getNote()) ? c.getNote()
					: !StringUtils.isEmpty(c.getNm()) ? c.getNm() : c.getTel());
			ImageView iv = (ImageView) view.findViewById(R.id.iv_head);
			if (!StringUtils.isEmpty(c.getImg())) {
				ImageLoader.getInstance().displayImage(c.getImg(), iv, ImageUtil.getHeadFOptionsInstance());
			} else {
				// Set in the else branch so a recycled row does not keep the previous contact's
				// avatar.
				iv.setImageResource(R.drawable.head_no);
			}
			return view;
		}
	}
}
