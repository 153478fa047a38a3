/*
 * Lets the user search live rooms by keyword against a paged HTTP endpoint and open a chosen
 * room's group chat. A search action in the box or a call to searchLrWtihStr1 starts at page 1,
 * and scrolling near the end of the list requests the next page. searchLrHandler merges each
 * response into msgs, which backs SearchGroupOnlineAdapter; the adapter switches between result
 * mode and history mode and also shows hot keywords fetched in onCreate. A search that returns
 * rooms records its keyword through SearchLrHistoryDao, and enterRoom either opens a locally
 * stored group or fetches and stores it first.
 */
package com.renrono.yxapp.full.act.follow.searchonline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.contact.phonecontact.search.PinyinComparator;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SearchLrHistoryDao;
import com.renrono.yxapp.full.model.HotKeysResp;
import com.renrono.yxapp.full.model.SearchLrHistory;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.liveroom.LRoom;
import com.renrono.yxapp.full.model.liveroom.LRoomResp;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

public class SearchLrOnlineAct extends BaseAct {

	private static final String _log_TAG = "SearchGroupAct";
	
	private InputMethodManager imm;
	private EditText et_search;
	private ImageView iv_del;
	private TextView tv_cancel;
	private RecyclerView lv_groups;

	private LinearLayoutManager mLayoutManager;
	private List<LRoom> msgs;
	private SearchGroupOnlineAdapter adapter;
	private Cancelable canceable;
	private MyProgressDialog progressDialog;
	/**
	 * The 1-based page of the latest request. It is raised before a paging request and lowered
	 * again when that request fails, so the next scroll retries the same page.
	 */
	private int page = 1;
	/**
	 * Not a server total. It is page + 1 while full pages of 10 rows keep arriving and equals page
	 * once a shorter page arrives, which ends paging.
	 */
	private int allPage = 0;
	/**
	 * visibleFirstIndex really holds the last visible adapter position, and visibleLastIndex is
	 * that position plus 2.
	 */
	private int visibleFirstIndex, visibleLastIndex;

	private LRoom lRoom;
	public GroupForbidden forbidden;

	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_lr_online);
		pinyinComparator = new PinyinComparator();
		MyApp.getInstance().register(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		// Hot keywords are requested once, at creation, and fill the adapter before any search is
		// made.
		getAllTag();
	}

	void initView() {
		et_search = (EditText) findViewById(R.id.et_search);
		iv_del = (ImageView) findViewById(R.id.iv_del);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		lv_groups = (RecyclerView) findViewById(R.id.rc_list);

		// Opens the soft keyboard on entry so the user can type at once.
		imm.showSoftInput(et_search, 2);
		imm.toggleSoftInput(2, 1);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Resetting to page 1 makes the handler replace the old results instead of
					// appending to them.
					page = 1;
					if (et_search.getText().toString().length() > 0) {
						searchLrWtihStr(et_search.getText().toString());
					} else {
						DialogUtils.showMessage(mContext,"请输入搜索关键字");
					}
				}
				// Returning false leaves the editor action unconsumed.
				return false;
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imm != null) {
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				}
				finish();
			}
		});
		iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
				// Clearing the text also empties the shown results.
				msgs.clear();
				adapter.notifyDataSetChanged();
			}
		});

		// msgs is handed to the adapter, and each later change to it is followed by
		// notifyDataSetChanged.
		msgs = new ArrayList<LRoom>();
		adapter = new SearchGroupOnlineAdapter(mApp, mContext, this, msgs,
				true);
		lv_groups.setAdapter(adapter);
		mLayoutManager = new LinearLayoutManager(mContext);
		lv_groups.setLayoutManager(mLayoutManager);
		lv_groups.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Example: with 10 rooms loaded and position 8 the last one visible,
				// visibleLastIndex is 10, which is at least 10, so the next page is requested once
				// scrolling stops.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleLastIndex >= msgs.size()) {
					if (allPage > page) {
						page++;

						if (et_search.getText().toString().length() > 0) {
							searchLrWtihStr(et_search.getText().toString());
						}
					}
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Updated on every scroll so the idle check above sees the latest position.
				visibleFirstIndex = mLayoutManager.findLastVisibleItemPosition();
				visibleLastIndex = visibleFirstIndex + 2;
				Log.i(_log_TAG, "visibleFirstIndex111====" + visibleFirstIndex);
			}
		});
	}
	/**
	 * Puts the keyword in the box before searching, because paging and history both read the box
	 * rather than the argument.
	 */
	public void searchLrWtihStr1(String areaName) {
		et_search.setText(areaName);
		page = 1;
		searchLrWtihStr(areaName);
	}
	/**
	 * Hides the keyboard, then posts one page request. A null keyword does nothing. When offline
	 * it shows an error and rolls the page back, so the next scroll asks for the same page again.
	 */
	public void searchLrWtihStr(String areaName) {
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et_search.getApplicationWindowToken(),
					0);
		}
		if (areaName != null) {
			if (mApp.isNetworkConnected()) {
				progressDialog = DialogUtils.showProgress(_log_TAG, mContext, "", false);
				RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupLiveRoom/256733");
				params.addBodyParameter("areaName", areaName);
				params.addBodyParameter("pn", page + "");
				// The page size of 10 must match the 10 used in searchLrHandler to decide whether
				// more pages exist.
				params.addBodyParameter("rows", "10");
				HttpUtil.getInstance().HttpPost(params, searchLrHandler, null, null);
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
				if (page > 1) {
					page--;
				}
			}
		}
	}

	private Handler searchLrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the JSON response text, and what 1 carries an error object for
			// handleSyException.
			if (msg.obj != null) {
				switch (msg.what) {
				case 0:
					LRoomResp lRoomResp = LRoomResp.fromJson(msg.obj.toString());
					if ("0".equals(lRoomResp.getError())) {
						progressDialog.dismiss();
						if (lRoomResp.getDatas() != null
								&& lRoomResp.getDatas().size() > 0) {
							if (page == 1) {
								msgs.clear();
							}
							adapter.setHistory(false);
							// Example: on page 1 a full page of 10 rooms sets allPage to 2 and
							// enables paging. If page 2 then returns 4 rooms, allPage stays at 2
							// and scrolling stops requesting more.
							allPage = lRoomResp.getDatas().size() < 10 ? page : page + 1;
							msgs.addAll(lRoomResp.getDatas());
							adapter.notifyDataSetChanged();
							// The history key is whatever the box holds when the response arrives,
							// not the string that was sent.
							SearchLrHistory history = SearchLrHistoryDao
									.getHistory(mApp.db, et_search.getText()
											.toString());
							if (history == null) {
								List<SearchLrHistory> arr = SearchLrHistoryDao
										.getAll(mApp.db);
								// keep at most 10 entries: drop the last one before saving a new one
								if (arr != null && arr.size() >= 10) {
									SearchLrHistory h = arr.get(arr.size() - 1);
									SearchLrHistoryDao.delete(mApp.db,
											h.getStr());
									SearchLrHistory historyNew = new SearchLrHistory();
									historyNew.setStr(et_search.getText()
											.toString());
									// Lt is saved as a decimal string, computed from
									// getSysTimeSecond with a fixed amount subtracted.
									historyNew.setLt(DateUtil
											.getSysTimeSecond() - 600000L + "");
									SearchLrHistoryDao.save(mApp.db,
											historyNew);
								} else {
									SearchLrHistory historyNew = new SearchLrHistory();
									historyNew.setStr(et_search.getText()
											.toString());
									historyNew.setLt(DateUtil
											.getSysTimeSecond() - 600000L + "");
									SearchLrHistoryDao.save(mApp.db,
											historyNew);
								}
							}
						} else {
							// An empty first page clears the list and puts the adapter back in history
							// mode. An empty later page keeps the results already shown.
							if (page == 1) {
								adapter.setHistory(true);
								msgs.clear();
								adapter.notifyDataSetChanged();
							}
						    // After a later page comes back empty, the message appears only if no
						    // earlier results remain.
						    if (msgs.size() == 0) {
						    	DialogUtils.showMessageCenter(mContext, "无结果");
					    	}
						}
					} else if ("-1".equals(lRoomResp.getError())) {
						DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
						progressDialog.dismiss();
						// Undoes the increment made before the request, so the failed page can be
						// requested again.
						if (page > 1) {
							page--;
						}
					} else {
						DialogUtils.showMessageCenter(mContext, getString(R.string.msg_err_600));
						progressDialog.dismiss();
						if (page > 1) {
							page--;
						}
					}
					break;

				case 1:
					// Transport errors are handed to handleSyException, and the page is rolled
					// back as for server errors.
					handleSyException(msg.obj);
					progressDialog.dismiss();
					if (page > 1) {
						page--;
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Opens a group already in the local database without any network call. Otherwise it posts a
	 * request for the group and lets getNewGroup open the chat. A null room is ignored.
	 */
	public void enterRoom(LRoom room) {
		if (room != null) {
			if (GpDao.isExistGp(mApp.db, room.getGno())) {
				DialogUtils.disProgress(_log_TAG);
				Intent intent = new Intent(mContext, GroupChatAct.class);
				intent.putExtra("gno", room.getGno());
				intent.putExtra("isLive", "isLive");
				intent.putExtra("backBeforAct", "Y");
				mContext.startActivity(intent);
			} else {
				if (mApp.isNetworkConnected()) {
					progressDialog = DialogUtils.showProgress(_log_TAG, mContext, "", false);
					RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/group/973538");
					params.addBodyParameter("gno", room.getGno());
					// The request also carries the logged-in user's openId from LoginDao and fav
					// set to "N".
					params.addBodyParameter("oids", LoginDao.getOpenId(mApp.db));
					params.addBodyParameter("fav", "N");
					HttpUtil.getInstance().HttpPost(params, getNewGroup, null, null);
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
				}
			}
		}
	}

	private Handler getNewGroup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				switch (msg.what) {
				case 0:
					SyLR gf = SyLR.fromJson(msg.obj.toString());
					if ("0".equals(gf.getError())) {
						// Stores the returned group only when no record with that gno exists, so a
						// stored record is never overwritten.
						SyLR old = GpDao.getSyGp(mApp.db, gf.getGno());
						if (old == null) {
							GpDao.saveSyGp(mApp.db, gf);
						}
						progressDialog.dismiss();
						// The local broadcast carrying the gno is sent before the chat screen is
						// started.
						Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
						groupIntent.putExtra("gno", gf.getGno());
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
						Intent intent1 = new Intent(mContext, GroupChatAct.class);
						intent1.putExtra("gno", gf.getGno());
						intent1.putExtra("isLive", "isLive");
						intent1.putExtra("backBeforAct", "Y");
						mContext.startActivity(intent1);
					} else if ("-1".equals(gf.getError())) {
						DialogUtils.showMessageCenter(mContext,
								getString(R.string.msg_err_600));
						progressDialog.dismiss();
					} else {
						DialogUtils.showMessageCenter(mContext,
								getString(R.string.msg_err_600));
						progressDialog.dismiss();
					}
					break;

				case 1:
					handleSyException(msg.obj);
					progressDialog.dismiss();
					break;
				default:
					break;
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler ggetAllTagHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(msg.obj != null){
					// Each hot keyword is wrapped in a SearchLrHistory that has only its string
					// set, so the adapter can show it like a history entry.
					HotKeysResp hotKeysResp = HotKeysResp.fromJson((String) msg.obj);
					if(hotKeysResp != null && "0".equals(hotKeysResp.getError())){
						if(hotKeysResp.getHkeys() != null && hotKeysResp.getHkeys().size() > 0){
							List<SearchLrHistory> arr = new ArrayList<SearchLrHistory>();
							for (int i = 0; i < hotKeysResp.getHkeys().size(); i++) {
								SearchLrHistory searchLrHistory = new SearchLrHistory();
								searchLrHistory.setStr(hotKeysResp.getHkeys().get(i));
								arr.add(searchLrHistory);
							}
							adapter.setHotKeys(arr);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	/**
	 * The request has no body parameters, and its reply is handled by ggetAllTagHanlder.
	 */
	private void getAllTag() {
		RequestParams rParams = new RequestParams(getResources().getString(
				R.string.http_service_url) + "/god/groupMsg/searchHotKeys");
		HttpUtil.getInstance().HttpPost(rParams, ggetAllTagHanlder, null, null);
	}
}
