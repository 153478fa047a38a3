/*
 * Shows the user's followed groups in a RecyclerView and keeps that list in step with the local
 * database, the server and in-app broadcasts. On resume it rereads the login record and then does
 * one of three things: fetches a token, requests the group list over the network, or rebuilds the
 * list from GpDao. The LocalReceive registered in initView handles broadcasts. Some reload the
 * whole list; others hand a single gno to didUpdateUI, which moves that one row by group type, pin
 * state and last-message time. The hidden-group list hideGnos is shared by the load path and by
 * the hide and unhide calls: it is marked inactive in the database before each reload and sent to
 * the server as one comma-joined string.
 */
package com.renrono.yxapp.full.act.follow;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.contact.addfriend.AddFriendsAct;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.act.liveroom.CreateLrChatAct;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.qrc.RichScanAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.SuperGpModelDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.fragment.BaseFmt;
import com.renrono.yxapp.full.model.GroupHideResp;
import com.renrono.yxapp.full.model.group.SuperGpModel;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.receiver.NetWorkStateReceiver;
import com.renrono.yxapp.full.service.GroupLastMsgService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.LocatedFromAmapService;
import com.renrono.yxapp.full.service.MsgBtnStateBizService;
import com.renrono.yxapp.full.service.MsgBtnStatePublicBizService;
import com.renrono.yxapp.full.service.MsgBtnStateService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.video.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.x;

/**
 * Login data is read in onCreate so that onCreateView and initView can already use loginResponse
 * to decide whether to fetch hidden groups and start the message-state services.
 */
public class FollowFmt extends BaseFmt implements View.OnClickListener{
	/**
	 * Log tag used by the push-alias callback and by the error log in didUpdateUI.
	 */
	public static final String TAG = "group";

	/**
	 * Registered with LocalBroadcastManager on mContext in initView and unregistered from the same
	 * instance in onDestroy.
	 */
	private LocalReceive localReceiver;
	private Context mContext;
	private View mView;
	@BindView(R.id.iv_left)
	ImageView iv_left;
	@BindView(R.id.iv_right)
	ImageView iv_right;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.ll_no_network)
	LinearLayout ll_no_network;
	@BindView(R.id.lv_group)
	RecyclerView listview;
	private FollowGpListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private LoginUser user;
	private LoginResponse loginResponse;
	/**
	 * The value "anony" marks a tourist token and gates pinning, the popup menu entries and the
	 * tourist load path. It is only overwritten when the stored type is non-null, so an earlier
	 * value survives a login record that lacks one.
	 */
	private String token_type;
	/**
	 * This same list instance is handed to the adapter in initView, so it is cleared and refilled
	 * rather than replaced, and every edit has to be followed by notifyDataSetChanged.
	 */
	private List<SyLR> groupList;
	/**
	 * Gnos the user has hidden. Network callbacks replace the contents, and each entry is marked
	 * inactive in the database before the group list is reread.
	 */
	public List<String> hideGnos = new ArrayList<String>();
	/**
	 * True while the getLoginToken chain runs; the tourist branch of showData checks it so that a
	 * second list request does not start meanwhile.
	 */
	private boolean isLoadingGroup;
	/**
	 * One dialog, created in initView and reused for every long press; its content view is set
	 * again on each show.
	 */
	private AlertDialog aDialog;
	private AlertDialog createGpAuthorityDialog;
	private PopupWindow pw;
	/**
	 * Set by the item click handler just before enterChatAct reads it.
	 */
	private SyLR chooseGp;
	private FilterViewHolder fvh;
	/**
	 * Inflated once in initView; each PopupWindow built by showItemMenu wraps this same view, so
	 * the listeners set in initItem stay attached.
	 */
	private View filterContentView;

	class FilterViewHolder {
		ImageView iv_welcome;
		ImageView iv_hint_create_group;
		ImageView iv_hint_add_friend;
		TextView tv_launch_group;
		TextView tv_add_friend;
		TextView tv_my_scan;
		TextView tv_enter_broadcast_room;
		LinearLayout ll_enter_broadcast_room;
		LinearLayout ll_launch_group;
		LinearLayout ll_add_friend;
		LinearLayout ll_my_scan;
	}

	/**
	 * Receives system Wi-Fi and connectivity broadcasts, so it is registered on the context itself
	 * rather than on LocalBroadcastManager.
	 */
	private NetWorkStateReceiver netWorkStateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both records are read before any view exists; onResume reads them again through
		// reloadLoginUer.
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		loginResponse = LoginDao.getLoginInfo(mApp.db);
		if (loginResponse != null && loginResponse.getToken_type() != null) {
			token_type = loginResponse.getToken_type();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is the host activity. Every later service start, broadcast and dialog uses it,
		// so it must be set before initView runs.
		mContext = getActivity();
		mView = inflater.inflate(R.layout.fmt_main_follow, null);
		StatusBarUtil.setStatusBarColor(getActivity(),R.color.color_ffffff);
		StatusBarUtil.StatusBarLightMode(getActivity());
		// Binding has to happen before initView touches iv_left, iv_right, tv_title, ll_no_network
		// or listview, which would otherwise still be null.
		ButterKnife.bind(this, mView);

		initView();
		// Hidden groups are fetched only when a login record exists; the fetch callback reloads
		// the list itself.
		if (loginResponse != null) {
			getGroupHideData();
		}
		return mView;
	}

	void initView(){
		super.initView(getActivity().getResources().getString(R.string.lb_follow_title), tv_title,null,null,mView);
		iv_right.setImageResource(R.drawable.ic_nav_add);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.icon_nav_left_sao);
		// This sets only the starting state of the offline banner; afterwards the SYENGINE_NO_NET
		// and SYENGINE_NET broadcasts toggle it.
		if (!mApp.isNetworkConnected()) {
			ll_no_network.setVisibility(View.VISIBLE);
		}else{
			ll_no_network.setVisibility(View.GONE);
		}
		aDialog = new AlertDialog.Builder(mContext).create();
		filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.group_type_menu, null);
		initItem(filterContentView);

		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// The three message-state services start here only for an existing login. Otherwise
		// getLoginToken or the tourist-login broadcast starts them later.
		if (loginResponse != null) {
			getActivity().startService(new Intent(mContext,MsgBtnStateService.class));
			getActivity().startService(new Intent(mContext, MsgBtnStateBizService.class));
			getActivity().startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
		}

		// The list and adapter are created before the receivers are registered, so a broadcast
		// that arrives at once finds non-null groupList and mAdapter.
		groupList = new ArrayList<SyLR>();
		mLayoutManager = new LinearLayoutManager(mContext);
		listview.setLayoutManager(mLayoutManager);
		mAdapter = new FollowGpListAdapter(mApp,mContext,groupList);
		listview.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyOnItemClickListener());

		localReceiver = new LocalReceive();
		// Actions that have no named branch in LocalReceive.onReceive fall through to its last
		// branch, which passes the intent's gno to didUpdateUI.
		IntentFilter localFilter = new IntentFilter();
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH_TOP");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_SY_CLICK");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MESSAGE_TO_TOP");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MESSAGE_TOP_CANCLE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_TOURIST_LOGIN");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_COIN_CHANGE");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_CLICK");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_MAIN_AD");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH");
		localFilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, localFilter);
		if (netWorkStateReceiver == null) {
			netWorkStateReceiver = new NetWorkStateReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// onDestroy unregisters this receiver from the same mContext.
		mContext.registerReceiver(netWorkStateReceiver, filter);

	}

	private MyProgressDialog myProgressDialog;
	/**
	 * The dialog is built on the first call only, so the content passed in later calls is never
	 * applied. isCancel is applied on every call, and show is skipped while the dialog is already
	 * visible, so repeated calls do not stack dialogs.
	 */
	public void showMyProgressWithContent(String tag,Context mContext, String content, boolean isCancel) {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(mContext,content,true);
		}
		myProgressDialog.setCanceledOnTouchOutside(isCancel);
		// A ColorDrawable with color 0 is fully transparent, so only the dialog's own layout is
		// drawn.
		myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		if (!myProgressDialog.isShowing()){
			myProgressDialog.show();
		}
	}

	/**
	 * The instance is kept after dismiss, so the next showMyProgressWithContent reuses it.
	 */
	public void disMyProgress(String tag){
		if (myProgressDialog != null){
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Called from onResume. With no stored token it runs getLoginToken. For a tourist token it
	 * reloads from the database, or, when the database has no groups, fetches the tourist list
	 * once. For any other token it reloads, or, when the database is empty, starts
	 * GroupReceiveService and also fetches the list.
	 */
	private void showData() {
		// The current hidden set is written to the database first, so that the rows read below
		// reflect it.
		if (hideGnos != null && hideGnos.size() > 0) {
			for (int i = 0; i < hideGnos.size(); i++) {
				GpDao.updateInactiveGroup(mApp.db,hideGnos.get(i));
			}
		}
		if (LoginDao.getToken(mApp.db) == null) {
			getLoginToken();
		} else {
			List<SyLR> rs = GpDao.findSyGp(mApp.db);
			if (this.token_type != null && "anony".equals(token_type)){
				if(rs != null && rs.size() > 0) {
					reloadListData();
				}else if ((rs == null || (rs != null && rs.size() == 0)) && !isLoadingGroup){
					showMyProgressWithContent("group",mContext,mContext.getResources().getString(R.string.lb_loading),true);
					FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
						@Override
						public void onSuccess(SyLrResp data) {
							reloadListData();
							disMyProgress("group");
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							disMyProgress("group");
						}
					});
				}
			}else {

				if(rs != null && rs.size() > 0) {
					reloadListData();
				}else if ((rs == null || (rs != null && rs.size() == 0))){
					// The progress dialog is not dismissed in this branch's callbacks; the
					// LocalReceive handler for ACTION_GROUP_UPDATE_FINISH is where it is
					// dismissed.
					showMyProgressWithContent("group",mContext,mContext.getResources().getString(R.string.lb_loading),true);
					Intent groupIntent = new Intent(mContext, GroupReceiveService.class);
					groupIntent.putExtra("load","Y");
					mContext.startService(groupIntent);
					FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
						@Override
						public void onSuccess(SyLrResp data) {
							reloadListData();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
						}
					});
				}
			}
			// Runs on every resume that has a token, including the paths that only reload; the
			// LocalReceive handler for ACTION_GROUP_UPDATE_LAST_MSG_FINISH reloads the list.
			loadGpNews();
		}
   }

	/**
	 * Rebuilds groupList from the database and keeps the first row for each gno. When the database
	 * returns null or no rows, the list on screen is left untouched instead of being cleared. Each
	 * row needs a non-null gno, because getGno().equals is called on every row.
	 */
	private void reloadListData() {
		if (hideGnos != null && hideGnos.size() > 0) {
			for (int i = 0; i < hideGnos.size(); i++) {
				GpDao.updateInactiveGroup(mApp.db,hideGnos.get(i));
			}
		}
		List<SyLR> rs = GpDao.findSyGp(mApp.db);
		if (rs != null && rs.size() > 0) {
			groupList.clear();
			groupList.addAll(rs);
			// drop later entries with a duplicate gno
			for (int i = 0; i < groupList.size() - 1; i++) {
				// j runs from the end toward i, so a removal never shifts a row that is still to
				// be checked. For [a, b, a, c, b]: i=0 removes index 2, giving [a, b, c, b]; i=1
				// removes index 3, giving [a, b, c].
				for (int j = groupList.size() - 1; j > i; j--) {
					if (groupList.get(j).getGno().equals(groupList.get(i).getGno())) {
						groupList.remove(j);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes loginResponse, token_type and user from the database; token_type keeps its old
	 * value when the stored type is null.
	 */
	private void reloadLoginUer() {
		this.loginResponse = LoginDao.getLoginInfo(mApp.db);
		if (this.loginResponse != null && loginResponse.getToken_type() != null) {
			this.token_type = loginResponse.getToken_type();
		}
		this.user = UserProfileDao.getLoginUserInfo(mApp.db);
	}

	/**
	 * Chains three steps: obtain a token, load the tourist list, then register the push alias and
	 * reload. isLoadingGroup is cleared and the progress dialog dismissed in both failure
	 * callbacks and in the final success callback.
	 */
	private void getLoginToken() {
		isLoadingGroup = true;
		showMyProgressWithContent("group",mContext,mContext.getResources().getString(R.string.lb_loading),true);
		FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse data) {
				FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
					@Override
					public void onSuccess(SyLrResp data) {
						LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
						// Registers the stored push_id as the JPush alias; mAliasCallback handles
						// the result, including a delayed retry.
						if (loginReponse != null && loginReponse.getPush_id() != null) {
							JPushInterface.setAliasAndTags(MyApp.getContext(), loginReponse.getPush_id(), null, mAliasCallback);
						}
						reloadListData();
						isLoadingGroup = false;
						disMyProgress("group");
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						isLoadingGroup = false;
						disMyProgress("group");
					}
				});
				// The services start as soon as the token arrives, in parallel with the list
				// request above instead of after it finishes.
				mContext.startService(new Intent(mContext, MsgBtnStateService.class));
				mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
				mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				isLoadingGroup = false;
				disMyProgress("group");
			}
		});
	}

	/**
	 * Starts GroupLastMsgService with no extras.
	 */
	private void loadGpNews() {
		Intent msgIntent = new Intent(mContext, GroupLastMsgService.class);
		mContext.startService(msgIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login data is reread first because showData branches on token_type and on the stored
		// token.
		reloadLoginUer();
		showData();
	}

	@Override
	public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
	}

	/**
	 * Both receivers are unregistered from the same mContext they were registered on. The shared
	 * dialogs are dismissed and the location service is stopped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
		}
		if (netWorkStateReceiver != null) {
			mContext.unregisterReceiver(netWorkStateReceiver);
		}
		if (aDialog != null) {
			if (aDialog.isShowing()) {
				aDialog.dismiss();
			}
			aDialog = null;
		}
		disMyProgress("group");
		mContext.stopService(new Intent(mContext, LocatedFromAmapService.class));
	}

	/**
	 * The left icon opens the QR scanner when the camera check passes. Otherwise, on Android 6.0
	 * and later, it requests CAMERA with code 321 and onRequestPermissionsResult finishes the
	 * flow; on older versions it shows the permission-settings dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				if(!PermissionUtils.hasCanRecordVideo(mContext)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] permissions = new String[]{Manifest.permission.CAMERA};
						requestPermissions(permissions,321);
					}else {
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
					}
				}else {
					Intent intent = new Intent(getActivity(), RichScanAct.class);
					startActivity(intent);
				}
				break;
			case R.id.iv_right:
				showItemMenu();
				break;
		}

	}

	/**
	 * Replaces hideGnos with the server's value and then reloads the list. A null gnos leaves
	 * hideGnos unchanged but the reload still runs; on failure nothing changes and no reload
	 * happens.
	 */
	public void getGroupHideData() {
		FollowUtils.getGroupHideData(mContext, new ActionCallbackListener<GroupHideResp>() {
			@Override
			public void onSuccess(GroupHideResp data) {
				if (data.getGnos() != null) {
					// With a comma, the list is cleared and replaced by the split values; "g1,g2"
					// gives [g1, g2]. Without a comma, it is replaced by the single value.
					if (data.getGnos().indexOf(",")>-1){
						String[] ss = data.getGnos().split(",");
						// String.split never returns null and drops trailing empty strings, so
						// "g1,g2," gives [g1, g2], while ",g1" gives ["", g1].
						if (ss != null && ss.length > 0) {
							hideGnos.clear();
							for (int i = 0; i < ss.length; i++) {
								hideGnos.add(ss[i]);
							}
						}
					}else{
						hideGnos.clear();
						hideGnos.add(data.getGnos());
					}
				}
				reloadListData();
			}

			@Override
			public void onFailure(String errorEvent, String message) {

			}
		});
	}

	/**
	 * Hides one group. A gno already in hideGnos is ignored, and a null gno never matches an
	 * entry, so it is treated as new.
	 */
	public void saveGroupHideData(final String gno) {
		boolean sameGno = false;
		for (int i = 0; i < hideGnos.size(); i++) {
			if (hideGnos.get(i) != null && gno != null) {
				if (hideGnos.get(i).equals(gno)) {
					sameGno = true;
					break;
				}
			}
		}
		if (!sameGno) {
			// The local list changes before the server answers; if the call fails, the gno is
			// taken out again and the group is made active. Adding g3 to [g1, g2] sends
			// "g1,g2,g3". A gno already present sends nothing.
			hideGnos.add(gno);
			String gnoStr = "";
			for (int i = 0; i < hideGnos.size(); i++) {
				if (i == 0) {
					gnoStr = hideGnos.get(i);
				} else {
					gnoStr += ("," + hideGnos.get(i));
				}
			}

			// On success the server's reply replaces hideGnos; the caller is responsible for
			// marking the database row inactive and removing the list row.
			FollowUtils.saveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
				@Override
				public void onSuccess(GroupHideResp data) {
					if (data.getGnos() != null) {
						if (data.getGnos().indexOf(",")>-1){
							String[] ss = data.getGnos().split(",");
							if (ss != null && ss.length > 0) {
								hideGnos.clear();
								for (int i = 0; i < ss.length; i++) {
									hideGnos.add(ss[i]);
								}
							}
						}else{
							hideGnos.clear();
							hideGnos.add(data.getGnos());
						}
					}
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					// remove(Object) takes out the first equal entry, undoing the optimistic add
					// above, and the group shows again after the reload.
					hideGnos.remove(gno);
					GpDao.updateActiveGroupWithGno(mApp.db, gno);
					reloadListData();
				}
			});
		}
	}

	/**
	 * Unhides one group. If gno is not in hideGnos, nothing happens, and no server call is made
	 * either. Otherwise the first match is removed, the row is marked active, the list is
	 * reloaded, and the remaining set is sent to the server.
	 */
	public void deleteAndSaveGroupHideData(String gno) {
		if (gno != null) {
			boolean updateHideGnos = false;
			if (hideGnos != null && hideGnos.size()>0) {
				for (int i = 0; i < hideGnos.size(); i++) {
					if (hideGnos.get(i) != null && gno != null) {
						if (hideGnos.get(i).equals(gno)) {
							hideGnos.remove(i);
							updateHideGnos = true;
							break;
						}
					}
				}
			}

			if (updateHideGnos) {
				GpDao.updateActiveGroupWithGno(mApp.db,gno);
				// The reload comes before the server call, so the group reappears at once,
				// whatever the server later answers.
				reloadListData();

				String gnoStr = "";
				for (int i = 0; i < hideGnos.size(); i++) {
					if (i == 0) {
						gnoStr = hideGnos.get(i);
					} else {
						// The empty check stops a leading comma: ["", g2, g3] gives "g2,g3". When
						// hideGnos is now empty, gnoStr stays empty and that is what gets sent.
						if(StringUtils.isEmpty(gnoStr)){
							gnoStr = hideGnos.get(i);
						}else{
							gnoStr += ("," + hideGnos.get(i));
						}
					}
				}
				FollowUtils.deleteAndSaveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
					@Override
					public void onSuccess(GroupHideResp data) {
						if (data.getGnos() != null) {
							if (data.getGnos().indexOf(",")>-1){
								String[] ss = data.getGnos().split(",");
								if (ss != null && ss.length > 0) {
									hideGnos.clear();
									for (int i = 0; i < ss.length; i++) {
										hideGnos.add(ss[i]);
									}
								}
							}else{
								hideGnos.clear();
								hideGnos.add(data.getGnos());
							}
						}
					}

					@Override
					public void onFailure(String errorEvent, String message) {
					}
				});
			}
		}
	}


	/**
	 * Attached to the adapter in initView. Positions index groupList directly, because the adapter
	 * and this fragment share that list.
	 */
	private class MyOnItemClickListener implements FollowGpListAdapter.OnItemOnClickListener {

		@Override
		public void onItemOnClick(View view,int pos) {
			SyLR syLR = groupList.get(pos);
			final String gno = syLR.getGno();

			if (gno == null || groupList== null || groupList.size() <= 0) {
				return;
			}
			// The row is looked up again by gno. After the dedupe in reloadListData, the first
			// match is the clicked row.
			SyLR gp = null;
			for (int ii = 0; ii < groupList.size(); ii++) {
				if (gno.equals(groupList.get(ii).getGno())) {
					gp = groupList.get(ii);
					break;
				}
			}
			if (gp == null) {
				return;
			}
			chooseGp = gp;
			enterChatAct();
		}
		/**
		 * A long press opens the pin/hide dialog for the row. Rows whose tp is "99" get no dialog.
		 */
		@Override
		public void onItemLongOnClick(View view,int position) {
			if (groupList.size() <= 0 || groupList.size() <= 0){
				return;
			}
			SyLR syLR = groupList.get(position);
			String gno = syLR.getGno();
			SyLR gpTmp = null;
			for (int ii = 0; ii < groupList.size(); ii++) {
				if (gno != null && gno.equals(groupList.get(ii).getGno())) {
					gpTmp = groupList.get(ii);
					break;
				}
			}
			if (gpTmp == null) {
				return;
			}

			final SyLR gp = gpTmp;
			if (gp == null || "99".equals(gp.getTp())) {
				return;
			}

			// show runs before setContentView because an AlertDialog installs its own content when
			// it is first shown, which would replace a layout set earlier.
			aDialog.show();
			aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
			aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			TextView tv_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
			TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
			View tv_del_local_line = (View) aDialog.getWindow().findViewById(R.id.tv_del_local_line);


			// Pinning is offered only for rows whose beMineLive is not 1 and only to non-tourist
			// sessions; hiding is offered for every row that reaches this point.
			if (syLR.getBeMineLive() != 1 && (token_type == null || !"anony".equals(token_type))){
				tv_top.setVisibility(View.VISIBLE);
				tv_del_local_line.setVisibility(View.VISIBLE);
			}else{
				tv_top.setVisibility(View.GONE);
				tv_del_local_line.setVisibility(View.GONE);
			}

			// The tag records the row's current pin state, and the click handler below reads it to
			// choose the opposite state.
			if (syLR.getIsTop() != null && "Y".equals(syLR.getIsTop())) {
				tv_top.setText(getString(R.string.lb_cancel_top));
				tv_top.setTag("Y");
			} else {
				tv_top.setText(getString(R.string.lb_to_top));
				tv_top.setTag("N");
			}

			tv_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new state is written to both the list row and the database. didUpdateUI
					// then moves the row: handlToTop places it among the pinned rows, and
					// handleGroup sorts it back among the unpinned rows by time.
					String isTop = (String) v.getTag();
					if (isTop != null && "Y".equals(isTop)) {
						GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("N");
						gp.setIsTop("N");
						GpDao.updateTop(mApp.db,gp.getGno(),"N");
					} else {
						GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("Y");
						gp.setIsTop("Y");
						GpDao.updateTop(mApp.db,gp.getGno(),"Y");
					}
					mAdapter.notifyDataSetChanged();
					didUpdateUI(gp.getGno(), "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
					if (aDialog != null) {
						if (aDialog.isShowing()) {
							aDialog.dismiss();
						}
					}
				}
			});

			tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// saveGroupHideData updates hideGnos and the server, and updateInactiveGroup
					// updates the database, so a later reload does not bring the row back.
					saveGroupHideData(gp.getGno());
					GpDao.updateInactiveGroup(mApp.db, gp.getGno());
					// The row is found again by gno, since the list may have changed while the
					// dialog was open.
					for (int i = 0; i < groupList.size(); i++) {
						if (gp.getGno().equals(groupList.get(i).getGno())) {
							groupList.remove(i);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					aDialog.dismiss();
				}
			});

		}
	}

	/**
	 * Moves one row after a change. It scans groupList for three indexes: the last live row (tp
	 * "25" with beMineLive 1), the last pinned row, and the row with this gno. It then picks a
	 * handler from the database copy of the group. For [L1, L2, P1, A] it finds liveMaxPos=1 and
	 * top=2. If the database has no row for the gno nothing happens, and any exception is logged
	 * and swallowed.
	 */
	private void didUpdateUI(String gno, String action) {
		int oPos = -1;
		int liveMaxPos = -1;
		int top = -1;
		try {
			for (int pos = 0; pos < groupList.size(); pos++) {
				SyLR oGp = groupList.get(pos);
				if ("25".equals(oGp.getTp()) && 1 == oGp.getBeMineLive()) {
					liveMaxPos = pos;
				}
				if (!StringUtils.isEmpty(oGp.getIsTop()) && oGp.getIsTop().equals("Y")) {
					top = pos;
				}
				if (gno.equals(oGp.getGno())) {
					oPos = pos;
				}
			}

			// The database copy, not the list object, is what gets inserted when a row is moved or
			// added.
			SyLR updateOne = GpDao.getSyGp(mApp.db, gno);
			if (updateOne != null) {
				if ("25".equals(updateOne.getTp()) && 1 == updateOne.getBeMineLive()) {
					handleLiveGroup(gno, action, oPos, updateOne);
				} else if (!StringUtils.isEmpty(updateOne.getIsTop()) && updateOne.getIsTop().equals("Y")
						&& updateOne.getBeMineLive() == 0) {
					handlToTop(gno, action, oPos, liveMaxPos, updateOne);
				} else {
					handleGroup(gno, action, oPos, liveMaxPos, top, updateOne);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Live rows sit at the head of the list, newest lt first. An update moves the row to the first
	 * live slot whose lt is not newer, or copies the fields in place when that slot is the row
	 * itself. For live lt [90, 70, 50], with the row at index 2 updated to 80, slot 1 matches:
	 * removing index 2 and inserting at 1 gives [90, 80, 70].
	 */
	private void handleLiveGroup(String gno, String action, int oPos, SyLR updateOne) {
		if (oPos >= 0) {
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (int pos = 0; pos < groupList.size(); pos++) {
					SyLR firstPost = groupList.get(pos);
					if (!"25".equals(firstPost.getTp()) || 1 != firstPost.getBeMineLive()) {
						break;
					}
					if (updateOne.getLt() >= firstPost.getLt()) {
						if (pos != oPos) {
							groupList.remove(oPos);
							mAdapter.notifyDataSetChanged();
							groupList.add(pos, updateOne);
							mAdapter.notifyDataSetChanged();
						} else {
							firstPost.setNm(updateOne.getNm());
							firstPost.setLt(updateOne.getLt());
							firstPost.setLtMsg(updateOne.getLtMsg());
							firstPost.setUnRead(updateOne.getUnRead());
							firstPost.setMsgOpenId(updateOne.getMsgOpenId());
							firstPost.setSt("Y");
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
				// No live row qualified, so the row keeps its place and only its displayed fields
				// change.
				SyLR oGp = groupList.get(oPos);
				oGp.setNm(updateOne.getNm());
				oGp.setLt(updateOne.getLt());
				oGp.setLtMsg(updateOne.getLtMsg());
				oGp.setUnRead(updateOne.getUnRead());
				oGp.setMsgOpenId(updateOne.getMsgOpenId());
				oGp.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// A new live row goes before the first live row with an lt not newer than its own. If
			// there is none, it goes right after the live block, where the loop stopped.
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				int pos;
				for (pos = 0; pos < groupList.size(); pos++) {
					SyLR firstPost = groupList.get(pos);
					if (!"25".equals(firstPost.getTp()) || 1 != firstPost.getBeMineLive()) {
						break;
					}
					if (updateOne.getLt() >= firstPost.getLt()) {
						groupList.add(pos, updateOne);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(pos, updateOne);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Handles ordinary rows, which sit after the live block and after the pinned rows and are
	 * ordered by lt, newest first. A delete or inactive action removes the row, and a draft action
	 * only redraws.
	 */
	private void handleGroup(String gno, String action, int oPos, int liveMaxPos, int top2, SyLR updateOne) {
		if (oPos >= 0) {
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				// The row is taken out and goes back by time among the unpinned groups, as a fresh
				// load orders them (an unpinned row would otherwise meet itself first and stay).
				groupList.remove(oPos);
				// The recursive call both inserts the row and notifies the adapter. top2 drops by
				// one when the removed row was above the last pinned row: top2=3 with oPos=1
				// becomes 2.
				handleGroup(gno, action, -1, liveMaxPos, top2 > oPos ? top2 - 1 : top2, updateOne);
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// The search starts after the last pinned row, or, when there are no pinned rows,
			// after the last live row. With no live or pinned rows and lt [100, 60, 40], a row
			// with lt 70 goes in at index 1; with nothing older, it is appended.
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				int pos = 0;
				if (top2 >= 0) {
					pos = top2 + 1;
				} else {
					pos = liveMaxPos + 1;
				}
				for (; pos < groupList.size(); pos++) {
					SyLR firstPost = groupList.get(pos);
					if (updateOne.getLt() >= firstPost.getLt()) {
						groupList.add(pos, updateOne);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(), updateOne);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Handles pinned rows that are not live; they go right after the live block. didUpdateUI
	 * routes here only when isTop is "Y", so the check inside each loop passes at the first index,
	 * liveMaxPos + 1.
	 */
	private void handlToTop(String gno, String action, int oPos, int liveMaxPos, SyLR updateOne) {
		int pos = liveMaxPos + 1;
		if (oPos >= 0) {
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				for (; pos < groupList.size(); pos++) {
					SyLR firstPost = groupList.get(pos);
					if (updateOne.getIsTop().equals("Y")) {
						// With liveMaxPos=1, a row at index 4 that was just pinned moves to index
						// 2, so the newest pin comes first among the pinned rows.
						if (pos != oPos) {
							groupList.remove(oPos);
							mAdapter.notifyDataSetChanged();
							groupList.add(pos, updateOne);
							mAdapter.notifyDataSetChanged();
						} else {
							firstPost.setNm(updateOne.getNm());
							firstPost.setLt(updateOne.getLt());
							firstPost.setLtMsg(updateOne.getLtMsg());
							firstPost.setUnRead(updateOne.getUnRead());
							firstPost.setMsgOpenId(updateOne.getMsgOpenId());
							firstPost.setSt("Y");
							mAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
				// Reached only when liveMaxPos + 1 is past the end of the list; the row stays
				// where it is and only its fields are refreshed.
				SyLR oGp = groupList.get(oPos);
				oGp.setNm(updateOne.getNm());
				oGp.setLt(updateOne.getLt());
				oGp.setLtMsg(updateOne.getLtMsg());
				oGp.setUnRead(updateOne.getUnRead());
				oGp.setMsgOpenId(updateOne.getMsgOpenId());
				oGp.setSt("Y");
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
				groupList.remove(oPos);
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
				mAdapter.notifyDataSetChanged();
			} else if ("com.renrono.yxapp.full.action.ACTION_MESSAGE_TOP_CANCLE".equals(action)) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// A new pinned row is inserted at liveMaxPos + 1 when that index is inside the list;
			// otherwise it is appended.
			if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
				pos = liveMaxPos + 1;
				for (; pos < groupList.size(); pos++) {
					if (updateOne.getIsTop().equals("Y")) {
						groupList.add(pos, updateOne);
						mAdapter.notifyDataSetChanged();
						return;
					}
				}
				groupList.add(groupList.size(), updateOne);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a new PopupWindow around the shared menu view on each call and dims the activity to
	 * half opacity. The dismiss listener restores full opacity. The offsets are pixels relative to
	 * the bottom-left of iv_right.
	 */
	public void showItemMenu() {
		pw = new PopupWindow(filterContentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.cartoon_right));
		backgroundAlpha(0.5f);
		pw.setOnDismissListener(new PoponDismissListener());
		pw.setAnimationStyle(R.style.AnimationFade_Right);
		pw.showAsDropDown(iv_right, -40, -5);
	}

	class PoponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Changes the alpha of the whole activity window, not just this fragment.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * The broadcast-room, group and add-friend entries need a non-null token_type other than
	 * "anony"; every other case, including a null token_type, opens LoginAct. The scan entry
	 * dismisses the popup and then follows the same camera-permission flow as the left icon.
	 */
	public void initItem(View contentView) {
		fvh = new FilterViewHolder();
		fvh.tv_launch_group = (TextView) contentView.findViewById(R.id.tv_launch_group);
		fvh.tv_add_friend = (TextView) contentView.findViewById(R.id.tv_add_friend);
		fvh.tv_my_scan = (TextView) contentView.findViewById(R.id.tv_my_scan);
		fvh.tv_enter_broadcast_room = (TextView) contentView.findViewById(R.id.tv_enter_broadcast_room);
		fvh.ll_enter_broadcast_room = (LinearLayout) contentView.findViewById(R.id.ll_enter_broadcast_room);
		fvh.ll_launch_group = (LinearLayout) contentView.findViewById(R.id.ll_launch_group);
		fvh.ll_add_friend = (LinearLayout) contentView.findViewById(R.id.ll_add_friend);
		fvh.ll_my_scan = (LinearLayout) contentView.findViewById(R.id.ll_my_scan);


		fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type != null && (StringUtils.isEmpty(token_type)  || !"anony".equals(token_type))) {
					startActivity(new Intent(mContext, CreateLrAct.class));
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				} else {
					startActivity(new Intent(mContext, LoginAct.class));
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});

		fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type != null && (StringUtils.isEmpty(token_type)  || !"anony".equals(token_type))) {
					if (pw != null && pw.isShowing()) {
					}
					Intent intent = new Intent(mContext, CreateLrChatAct.class);
					startActivity(intent);
					pw.dismiss();
				} else {
					startActivity(new Intent(mContext, LoginAct.class));
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});

		fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (token_type != null && (StringUtils.isEmpty(token_type)  || !"anony".equals(token_type))){
					if (pw != null && pw.isShowing()) {
					}
					Intent intent = new Intent(mContext, AddFriendsAct.class);
					startActivity(intent);
					pw.dismiss();
				}else{
					startActivity(new Intent(mContext,LoginAct.class));
					if (pw != null && pw.isShowing()) {
						pw.dismiss();
					}
				}
			}
		});
		fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}

				if(!PermissionUtils.hasCanRecordVideo(mContext)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] permissions = new String[]{Manifest.permission.CAMERA};
						requestPermissions(permissions,321);
					}else {
						toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
					}
				}else {
					Intent intent = new Intent(mContext, RichScanAct.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * For a group with unread messages, the database count is updated and a broadcast carrying the
	 * gno goes out so other screens can remove their badge. The chat room is entered in either
	 * case.
	 */
	private void enterChatAct() {
		if(chooseGp.getUnRead() > 0) {
			GpDao.updateReadCountGroup(mApp.db,chooseGp.getGno());
			Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE");
			intent.putExtra("gno", chooseGp.getGno());
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
			LoadChatDataUtils.enterRoom(mContext, chooseGp.getGno());
	}



	/**
	 * Handles the JPush alias result. Code 0 is logged as success. Code 6002 schedules a retry
	 * five seconds later (1000 * 5 ms). Any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// retry setting the push alias after a short delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The push_id is read again when the retry fires. The retry passes
							// this same callback, so repeated 6002 results keep rescheduling it.
							LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
							if (loginReponse != null && loginReponse.getPush_id() != null) {
								JPushInterface.setAliasAndTags(MyApp.getContext(), loginReponse.getPush_id(), null, mAliasCallback);
								JPushInterface.resumePush(MyApp.getContext());
							}
						}
					}, 1000 * 5);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Dispatches on the intent action. Only the actions registered in initView arrive here, and
	 * the last branch forwards any other action that carries a gno to didUpdateUI.
	 */
	protected class LocalReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH".equals(intent.getAction())) {
				reloadLoginUer();
			}else if ("com.renrono.yxapp.full.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())) {
				getGroupHideData();
				loginResponse = LoginDao.getLoginInfo(mApp.db);
				if (loginResponse != null && loginResponse.getToken_type() != null) {
					token_type = loginResponse.getToken_type();
				}
				mContext.startService(new Intent(mContext, MsgBtnStateService.class));
				mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
				mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
			}
			else if  ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())) {
				// A full reload that also dismisses the progress dialog left open by the logged-in
				// branch of showData.
				reloadListData();
				disMyProgress("group");
			} else if  ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(intent.getAction())) {
				reloadListData();
			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH_TOP".equals(intent.getAction())) {
				// Each group listed under "topGnos" that exists in the database is deleted and
				// saved again with isTop "Y". The list is reloaded and the dialog dismissed only
				// when that list is non-empty.
				List<SuperGpModel> listSup = SuperGpModelDao.getAllWithTp(mApp.db,"topGnos");
				if (listSup != null && listSup.size() > 0) {
					for(SuperGpModel model :listSup){
						SyLR dbSyLR = GpDao.getSyGp(mApp.db,model.getGno());
						if(dbSyLR != null) {
							GpDao.deleteGroup(mApp.db,dbSyLR.getGno());
							dbSyLR.setIsTop("Y");
							GpDao.saveSyGp(mApp.db,dbSyLR);
						}
					}
					reloadListData();
					disMyProgress("group");
				}
				String token_type_temp = null;
				LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
				if (loginReponse != null && loginReponse.getToken_type() != null) {
					token_type_temp = loginReponse.getToken_type();
				}
				// The token type is read fresh from the database here. Any stored type other than
				// "anony" opens the first "defaultJumpGno" group, provided the database holds that
				// group.
				if (StringUtils.isEmpty(token_type_temp) || !"anony".equals(token_type_temp)){
					List<SuperGpModel> superlist = SuperGpModelDao.getAllWithTp(mApp.db,"defaultJumpGno");
					if (superlist != null && superlist.size() > 0) {
						SuperGpModel model = superlist.get(0);
						if (GpDao.isExistGp(mApp.db,model.getGno())){
							LoadChatDataUtils.enterRoom(mContext, model.getGno());
						}
					}
				}

			} else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(intent.getAction())) {
				String gno = intent.getStringExtra("gno");
				if (StringUtils.isEmpty(gno)){
					return;
				}
				// The group and all of its messages leave the database before the row leaves the
				// list. The message shown depends on whether the group's tp is "25" or "20".
				GpDao.deleteGroup(mApp.db,gno);
				MsgDao.delAllMsgByGno(mApp.db,gno);
				for (int i = 0; i < groupList.size(); i++) {
					SyLR gp = groupList.get(i);
					if (gp != null && gp.getGno() != null && gp.getGno().equals(gno)) {
						// The loop stops right after this removal, so the shifted indexes do not
						// affect it.
						groupList.remove(gp);
						mAdapter.notifyDataSetChanged();
						if (gp.getTp() != null && (gp.getTp().equals("25") || gp.getTp().equals("20"))) {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
						} else {
							DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
						}
						break;
					}
				}
			}
			else if ("com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET".equals(intent.getAction())) {
				ll_no_network.setVisibility(View.VISIBLE);
			} else if ("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET".equals(intent.getAction())) {
				ll_no_network.setVisibility(View.GONE);
			}
			else if ("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE".equals(intent.getAction())) {
				// Unhides a group: the row is marked active at once if it exists, and one second
				// later deleteAndSaveGroupHideData updates hideGnos, reloads the list and syncs
				// the server.
				final String gno = intent.getStringExtra("gno");
				SyLR dbSyLR = GpDao.getSyGp(x.getDb(MyApp.daoConfig),gno);
				if(dbSyLR != null) {
					GpDao.updateActiveGroupWithGno(mApp.db,gno);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						deleteAndSaveGroupHideData(gno);
					}
				}, 1000);
			} else if ("com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH".equals(intent.getAction())) {
				reloadLoginUer();
			} else {
				// Posting to a Handler makes didUpdateUI run after onReceive returns. It changes
				// the list only for update, delete, inactive and draft actions, and for top-cancel
				// on pinned rows; other actions leave it unchanged.
				final String gno = intent.getStringExtra("gno");
				final String action = intent.getAction();
				if (gno != null && gno.length() != 0) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							didUpdateUI(gno, action);
						}
					});
				}
			}
		}
	}

	/**
	 * Built on first use and reused. As with the long-press dialog, show comes before
	 * setContentView, and the confirm button only dismisses the dialog.
	 */
	public void showCreateGpAuthorityDialog() {
		if (mContext != null) {
			if (createGpAuthorityDialog == null) {
				createGpAuthorityDialog = new AlertDialog.Builder(mContext).create();
			}
			createGpAuthorityDialog.show();
			Window window = createGpAuthorityDialog.getWindow();
			window.setContentView(R.layout.dialog_pull_ts_data_confirm);
			window.setBackgroundDrawable(new ColorDrawable(0));
			TextView tv_content = (TextView) createGpAuthorityDialog.findViewById(R.id.tv_content);
			tv_content.setText(getString(R.string.lb_ts_create_authority));

			TextView tv_sure = (TextView) createGpAuthorityDialog.getWindow().findViewById(R.id.tv_sure);
			tv_sure.setText(getString(R.string.lb_ts_pull_adialog_ok));
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createGpAuthorityDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Handles only request code 321, and only when results are present. The first result decides
	 * whether the scanner opens or the permission-settings dialog appears.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length>0 && requestCode == 321) {
			if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
				toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
			}else {
				Intent intent = new Intent(getActivity(), RichScanAct.class);
				startActivity(intent);
			}

		}
	}
}
