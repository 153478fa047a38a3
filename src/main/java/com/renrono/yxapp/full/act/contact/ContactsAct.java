/*
 * Shows the signed-in user's contacts as a paged, letter-indexed list filled from the local
 * database one page at a time. onCreate starts the friend sync service and reads the token type,
 * then initView builds the list. reloadMenu puts fixed rows at the head of showList: new friends,
 * group chats and, on page 1, the user's own contact. showData then appends database pages as the
 * user scrolls near the end. A local broadcast receiver edits showList in place for deleted, added
 * or renamed friends, invite-count changes and full reloads. showList, letterList, pages and
 * pageNo are shared by all these paths.
 */
package com.renrono.yxapp.full.act.contact;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.contact.addfriend.AddFriendsAct;
import com.renrono.yxapp.full.act.contact.searchcontact.SearchContactAct;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.SideBar;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ContactsAct extends BaseAct {
	public static final String TAG = "ContactsAct";
	public static final String TAG_NEW_FRIEND_CNT = "TAG_NEW_FRIEND_CNT";

	private boolean isFirst = false;
	private ImageView iv_left, iv_right;
	/**
	 * pages is the total page count, with 0 meaning not yet computed; pageNo is the 1-based number
	 * of the last page loaded.
	 */
	private int pages = 0, pageNo = 1;
	/**
	 * Adapter index of the last visible row, written by onScroll and read when the scroll state
	 * changes to decide whether to load the next page.
	 */
	private int visibleLastIndex = 0;
	private int nCount = 0;
	private String token_type = null;
	private SideBar sidebar;
	private TextView tv_title;

	private ProgressBar progressBar;
	private TextView tv_dialog;
	private ListView srcListView;
	private ContactAdapter adapter;
	/**
	 * Distinct sort letters of the loaded contacts, kept sorted with any "#" entry last.
	 */
	List<String> letterList;
	private List<Contact> showList;
	View footView;
	private boolean showFootView;
	private LocalReceiver localReceiver;
	/**
	 * Set once the last page is loaded; addFootView adds the total-count footer only while this is
	 * true.
	 */
	private boolean isLoadAll = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmt_main_contacts);
		// 启动同步
		Intent intent = new Intent(this, FriendsReceiveService.class);
		intent.putExtra("action", "F1");
		startService(intent);

		nCount = (int) NewInviteDAO.getNewInviteCount(mApp.db);
		if (showList != null && showList.size() > 0) {
			Contact nf = showList.get(0);
			nf.setnCnt(nCount);
			adapter.notifyDataSetChanged();
		}
		if (letterList == null) {
			letterList = new ArrayList<String>();
		}

		// Paging is reset before initView because showData computes the page count only while
		// pages is 0.
		pages = 0;
		pageNo = 1;
		visibleLastIndex = 0;
		// token_type keeps its null default when no login record or token type is stored.
		LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
		if (loginResponse != null && loginResponse.getToken_type() != null) {
			this.token_type = loginResponse.getToken_type();
		}
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		super.initView(getResources().getString(R.string.lb_my_contact), tv_title, iv_left, null,
				this);
		iv_right.setImageResource(R.drawable.ic_nav_add_friend);
		iv_left.setImageResource(R.drawable.title_bar_return_selector);
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, AddFriendsAct.class);
				startActivity(i);
			}
		});
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsAct.this.finish();
			}
		});
		srcListView = (ListView) findViewById(R.id.prlv_contacts);
		showList = new ArrayList<Contact>();
		// Must run before the adapter is built and before showData. It puts the fixed rows at
		// indexes 0, 1 and possibly 2, which showData relies on for the new-friend badge at index
		// 0 and for scanning from index 3.
		reloadMenu();

		// The adapter holds this same showList, so every change to the list below is followed by
		// notifyDataSetChanged.
		adapter = new ContactAdapter(mApp, this, showList, LoginDao.getOpenId(mApp.db));
		srcListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		srcListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.getInstance().resume();
					break;
				}
				// 滚动查询
				if (visibleLastIndex < showList.size() - 2) {
					return;
				}
				// Pages are fetched on scroll-state changes, not on every onScroll. For example,
				// with 40 rows, visibleLastIndex 38 and pageNo 1 of 3, the check passes and page 2
				// is appended.
				if (pageNo < pages) {
					pageNo++;
					showData();
					isLoadAll = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With firstVisibleItem 10 and 8 visible rows this gives 17.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setTextView(tv_dialog);

		// 设置右侧触摸监听
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (!StringUtils.isEmpty(s)) {
					// The section lookup takes the letter's first char; -1 means no row has that
					// letter, so the list is not moved.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						srcListView.setSelection(position);
					}
				}

			}
		});
		// 查询按钮
		findViewById(R.id.iv_search_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(mContext, SearchContactAct.class);
				startActivity(searchIntent);
			}
		});
		showData();

		localReceiver = new LocalReceiver();
		IntentFilter locfilter = new IntentFilter();
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_EDIT_HEADIMG");
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_DELETE_FRIEND");
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_ADD_FRIEND");
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_CONTACTS_RELOAD");
		locfilter.addAction("com.renrono.yxapp.full.action.ACTION_REMARK_NOTE");
		locfilter.setPriority(Integer.MAX_VALUE);
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, locfilter);
		
		if (letterList == null) {
			letterList = new ArrayList<String>();
		}
	}

	/**
	 * Refreshes the new-friend header, then appends page pageNo from the database and updates
	 * letterList.
	 */
	private void showData() {

		// The new-friend row gets the new-invite count. When that is 0 but a RECOMMEND_FRIENDS
		// config value exists, it gets 1 so the row still shows a badge.
		if (showList != null && showList.size() > 0) {
			Log.i(TAG, "rest");
			Contact nf = showList.get(0);
			nf.setnCnt((int) NewInviteDAO.getNewInviteCount(mApp.db));
			if (nf.getnCnt() == 0) {
				String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
				if (!StringUtils.isEmpty(val)) {
					nf.setnCnt(1);
				}
			}
			nf.setTip1(mApp.getCacheString("CONTACT_TIP1"));
			nf.setIcon(mApp.getCacheString("CONTACT_ICON"));
			adapter.notifyDataSetChanged();
		}

		// 获取总页数
		if (pages == 0) {
			// pages is the ceiling of total / PAGE_SIZE; with 45 contacts and a page size of 20
			// this is 2, plus 1 for the remainder, giving 3.
			long total = ContactDao.getAllContactsCount(mApp.db);
			if (total > 0) {
				pages = (int) (total / ContactDao.PAGE_SIZE);
				if (total % ContactDao.PAGE_SIZE > 0) {
					pages = pages + 1;
				}
			}
		}

		// 如果页数有记录
		if (pages > 0 && pageNo <= pages) {
			List<Contact> dbList = ContactDao.getPageContacts(mApp.db, pageNo);
			if (dbList != null && dbList.size() > 0) {
				// New rows go after the fixed header rows and any earlier pages.
				showList.addAll(dbList);

				for (Contact contact : dbList) {
					if (!letterList.contains(contact.getSortLetters())) {
						letterList.add(contact.getSortLetters());
					}
				}

				LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
				// 删除自己
				if (showList != null && showList.size() > 3 && user != null
						&& !StringUtils.isEmpty(user.getUoid())) {
					// The user's own contact is dropped from the loaded rows. The scan starts at
					// index 3 so the self row added by reloadMenu at index 2 is kept, and only the
					// first match is removed.
					for (int ii = 3; ii < showList.size(); ii++) {
						if (user.getUoid().equals(showList.get(ii).getOid())) {
							showList.remove(ii);
							break;
						}
					}
				}

				Collections.sort(letterList, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						// Orders letters with String.compareTo but puts any letter containing "#"
						// last; for example "#", "B", "A" becomes "A", "B", "#".
						return lhs.contains("#") ? 1 : rhs.contains("#") ? -1 : lhs.compareTo(rhs);
					}
				});
				adapter.notifyDataSetChanged();
			}
		}
		// This also holds when there are no contacts: pages is 0 and pageNo 1, so the footer is
		// shown with a count of 0.
		if (pageNo >= pages) {
			isLoadAll = true;
			addFootView();
		}
	}

	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes only the first row with that oid; letterList is left unchanged.
			if ("com.renrono.yxapp.full.action.ACTION_DELETE_FRIEND".equals(intent.getAction())) {
				String oid = intent.getStringExtra("oid");
				if (StringUtils.isEmpty(oid) || showList == null || showList.size() <= 0)
					return;
				for (int ii = 0; ii < showList.size(); ii++) {
					if (oid.equals(showList.get(ii).getOid())) {
						showList.remove(ii);
						adapter.notifyDataSetChanged();
						return;
					}
				}
			} else if ("com.renrono.yxapp.full.action.ACTION_ADD_FRIEND".equals(intent.getAction())) {
				String oid = intent.getStringExtra("oid");
				if (StringUtils.isEmpty(oid))
					return;
				// The friend is read from the database and ignored if it is not stored or has no
				// sort letter.
				Contact cc = ContactDao.getContactByOid(mApp.db, oid);
				if (cc == null || (StringUtils.isEmpty(cc.getSortLetters())))
					return;

				boolean isDid = false;
				if (showList != null && showList.size() > 0) {

					// 判断该好友是否存在
					for (int ii = 0; ii < showList.size(); ii++) {
						if (oid.equals(showList.get(ii).getOid())) {
							adapter.notifyDataSetChanged();
							return;
						}
					}

					// Inserts the friend before the first row with the same sort letter so it
					// joins that letter's group. The header rows have empty letters and never
					// match; with no match the friend is appended at the end.
					for (int ii = 0; ii < showList.size(); ii++) {
						if (cc.getSortLetters().equals(showList.get(ii).getSortLetters())) {
							showList.add(ii, cc);
							adapter.notifyDataSetChanged();
							isDid = true;
							break;
						}
					}

				}

				if (isDid == false) {
					showList.add(cc);
					adapter.notifyDataSetChanged();
				}
				if (!letterList.contains(cc.getSortLetters())) {
					letterList.add(cc.getSortLetters());
				}
				Collections.sort(letterList, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return lhs.contains("#") ? 1 : rhs.contains("#") ? -1 : lhs.compareTo(rhs);
					}
				});
			} else if ("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE".equals(intent.getAction())) {
				// Applies the same badge rule as showData.
				if (showList != null && showList.size() > 0) {
					Contact nf = showList.get(0);
					nf.setnCnt((int) NewInviteDAO.getNewInviteCount(mApp.db));
					if (nf.getnCnt() == 0) {
						String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
						if (!StringUtils.isEmpty(val)) {
							nf.setnCnt(1);
						}
					}
					adapter.notifyDataSetChanged();
				}
			} else if ("com.renrono.yxapp.full.action.ACTION_CONTACTS_RELOAD".equals(intent.getAction())) {
				// Clears all list and paging state first, so reloadMenu re-adds the self row for
				// page 1 and showData recomputes the page count before loading page 1 again.
				DialogUtils.disProgress(TAG);
				showList.clear();
				pages = 0;
				pageNo = 1;
				letterList.clear();
				reloadMenu();
				showData();
			} else if ("com.renrono.yxapp.full.action.ACTION_REMARK_NOTE".equals(intent.getAction())) {
				String oid = intent.getStringExtra("oid");
				String name = intent.getStringExtra("name");
				// The note is saved to the database and copied to the list row only when the
				// contact is in showList.
				for (int ii = 0; ii < showList.size(); ii++) {
					if (oid.equals(showList.get(ii).getOid())) {
						Contact contact = ContactDao.getContactByOid(mApp.db, oid);
						contact.setNote(name);
						ContactDao.saveContactFriendNote(mApp.db, contact);
						showList.get(ii).setNote(contact.getNote());
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogUtils.disProgress(TAG);
		// Unregistering keeps the receiver from touching this activity's list after it is
		// destroyed.
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
		}
	}

	/**
	 * Appends header rows with empty sort letters and dType 1, 2 and 3. The own-contact row is
	 * added only on page 1 when both the user profile and that contact exist. Because it appends,
	 * a reload must clear showList first.
	 */
	private void reloadMenu() {
		Contact newFriend = new Contact();
		newFriend.setdType(1);
		newFriend.setNm(getString(R.string.lb_new_friend));
		newFriend.setSortLetters("");
		newFriend.setTip1(mApp.getCacheString("CONTACT_TIP1"));
		newFriend.setIcon(mApp.getCacheString("CONTACT_ICON"));
		showList.add(newFriend);
		// 群聊列表
		Contact groupList = new Contact();
		groupList.setdType(2);
		groupList.setNm(getString(R.string.lb_group_chat));
		groupList.setSortLetters("");
		showList.add(groupList);
		LoginUser user = UserProfileDao.getLoginUserInfo(mApp.db);
		// 自己的
		if (1 == pageNo && user != null) {
			Contact me = ContactDao.getContactByOid(mApp.db, user.getUoid());
			if (me != null) {
				me.setSortLetters("");
				me.setdType(3);
				me.setSortLetters("");
				showList.add(me);
			}
		}
	}

	public void addFootView() {
		if (showList != null && isLoadAll == true) {
			// Removing the previous footer first means repeated calls leave exactly one count
			// footer.
			srcListView.removeFooterView(footView); // 防止重复添加
			footView = LayoutInflater.from(mContext).inflate(
					R.layout.pull_to_refresh_foot_contact_total_count, srcListView, false);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			tv_count = (TextView) footView.findViewById(R.id.pull_to_refresh_text);
			view_d = (View) footView.findViewById(R.id.view_d);
			view_d.setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
			progressBar.setVisibility(View.INVISIBLE);
			// The count is read from the database on each call, so the footer reflects reloads.
			Long count = ContactDao.getAllContactsCount(mApp.db);
			tv_count.setText(count + getString(R.string.lb_unit_contact));
			footView.setLayoutParams(params);
			srcListView.addFooterView(footView);
		}
	}

	private TextView tv_count;
	private View view_d;
}
