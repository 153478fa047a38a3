/*
 * Live search over the stored phone contacts: every edit of the box reruns a database query with
 * the trimmed text, sorts the hits with PinyinComparator and refreshes a NewFriendAdapter bound to
 * the same results list.
 */
package com.renrono.yxapp.full.act.contact.newfriend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.phonecontact.PhoneContactAct;
import com.renrono.yxapp.full.act.contact.phonecontact.search.PinyinComparator;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查找新朋友：按名字、号码或拼音查手机联系人，结果按字母排列，点“添加”打开详细资料。
 */
public class NewFriendSearchAct extends BaseAct {

	/**
	 * Shared by reference with the adapter, so search() mutates it in place.
	 */
	private final List<PhoneContact> results = new ArrayList<PhoneContact>();
	private NewFriendAdapter adapter;
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_list);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint(R.string.lb_search_new_friend_hint);
		adapter = new NewFriendAdapter(mApp, this, results, new NewFriendAdapter.INewFriendListener() {
			@Override
			public void onItemClick(int position, String action, String request) {
				// Every callback, whatever its action or request, opens the contact's profile
				// through the shared PhoneContactAct.openCard.
				PhoneContactAct.openCard(mContext, results.get(position));
			}
		});
		((ListView) findViewById(R.id.lv_result)).setAdapter(adapter);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change of the text, including the clear done by the delete icon.
				search(s.toString().trim());
			}
		});
		findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which empties the results.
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
		// Cleared first, so a blank query shows no rows rather than the previous hits.
		results.clear();
		if (!StringUtils.isEmpty(str)) {
			List<PhoneContact> found = PhoneContactsDAO.getContactsByChar(mApp.db, str);
			if (found != null) {
				results.addAll(found);
				Collections.sort(results, new PinyinComparator());
			}
		}
		// Called in every case so the list also empties when nothing matches.
		adapter.notifyDataSetChanged();
	}
}
