/*
 * Builds the user's own page inside MainAct: it shows the signed-in profile (head image, name,
 * phone, background, description, order shortcuts), refreshes it from the server and lets the user
 * replace the background image. Profile data goes from loadData through HttpUtil to
 * getProfileHandler, which stores it with UserProfileDao and passes it to showData; when offline
 * or while a request is running, showData uses the profile cached in the database instead. A new
 * background goes from the camera or the custom album, through the system crop activity and an
 * object-storage upload on HttpUtil's executor, to a server call made by upload whose reply
 * loadBgImgHandler applies. isLoading is set by the profile load and the upload and cleared by
 * their handlers, so neither starts while the other runs. Local broadcasts handled by MyReceive
 * and the pending-order request keep names, badges and counts in step with other screens.
 */
package com.renrono.yxapp.full.act.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.contact.ContactsAct;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.my.myinfo.PersonInformationAct;
import com.renrono.yxapp.full.act.my.order.MineOrderAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.my.setting.MineOrderGridAdapter;
import com.renrono.yxapp.full.act.my.setting.SettingAct;
import com.renrono.yxapp.full.act.my.wxdesc.MyWxDescAct;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.act.recomment.commentList.TripShareCommentFmt;
import com.renrono.yxapp.full.act.view.MineOrderGridView;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.act.view.RectImageView;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.app.DownloadAppService;
import com.renrono.yxapp.full.constant.Const;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.fragment.BaseFmt;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.mine.ExtSubMenusModel;
import com.renrono.yxapp.full.model.mine.UnHdlerOrderNum;
import com.renrono.yxapp.full.model.update.UpdateVersion;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.UpdateUserProfileService;
import com.renrono.yxapp.full.utils.AppInfoUtil;
import com.renrono.yxapp.full.utils.CameraUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;

/**
 * 我的
 */
public class MineFmt extends BaseFmt implements HttpUtil.HttpCallBack,
		OnClickListener {
	/**
	 * Tag for DialogUtils.showProgress and disProgress, so the calls that dismiss the progress
	 * dialog match the one this class shows.
	 */
	public static final String TAG = "MineFmt";
	/**
	 * 我的页面
	 */
	private MainAct mianActivity;
	/**
	 * Root view inflated in onCreateView; initView looks up every child view from it, so initView
	 * must run after inflation.
	 */
	private View mView;
	
	/**
	 * Directory for camera shots, crop output and copies; doPickPhotoFromCamera and
	 * doPickPhotoFromAlbum create it when it does not exist yet.
	 */
	private static final File PHOTO_DIR = new File(Const.IMG_SAVE_PATH);
	private Context mContext = getActivity();
	private TabOnClickListener tabOnClickListener;

	private TextView app_company_name;

	private AlertDialog myDialog; // 弹出层
	/**
	 * Token type read from LoginDao in onCreateView; showData shows the default head image instead
	 * of the profile when it equals "anony".
	 */
	private String token_type = null;

	private long fClick = 0;
	private long sClick = 0;

	/**
	 * 创建照片URI请求码
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell the
	 * crop, camera, custom-album and charge results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int AlBUM_WITH_DATA_CUSTOM = 3025;
	private static final int CHARGE_FINISH_TO_WALLET=3026;
	// create cropped photo uri
	private File mCurrentPhotoFile;
	/**
	 * Output file the crop activity writes into; getCropImageIntent creates it and the
	 * PHOTO_PICKED_WITH_DATA result reads it.
	 */
	private File mCropPhotoFile;
	/**
	 * Current profile; replaced by loadData, saveData and MyReceive, and read by showData, the
	 * click listeners and the wallet and order launchers.
	 */
	private LoginUser login;
	private LayoutInflater mInflater;
	/**
	 * Handle of the HTTP request in flight, given by HttpUtil through getHttp; onDestroy, the
	 * upload handlers and the progress-dialog dismiss listener cancel it.
	 */
	private Cancelable canceable;
	/**
	 * Download progress dialog that the update handler creates and hands to DownloadAppService.
	 */
	private ProgressDialog pd;
	/**
	 * Absolute path of the cropped copy that gets uploaded; saved in onSaveInstanceState.
	 */
	private String bgImg;

	/**
	 * Bitmap decoded from a camera or album image only long enough to re-save it; recycled right
	 * after, and again in onDestroy if still alive.
	 */
	private Bitmap pickupBitmap = null;

	/**
	 * Set when a refresh is started by pull-to-refresh or a bind-phone broadcast, and cleared by
	 * showData and onFail.
	 */
	private boolean isUserUpdate = false;
	/**
	 * Set by onDestroy and onDestroyView; getProfileHandler checks it before touching views.
	 */
	private boolean isStop = false;
	/**
	 * Shared busy flag: loadData and the crop-upload path start work only while it is false, and
	 * every handler on those paths clears it.
	 */
	private boolean isLoading = false;
	/**
	 * Path of the version-check call, appended to the http_service_url resource in didCheckUpdate.
	 */
	private static final String UPDATE_API = "/base/profile/v2/gVer";

	private int countClick = 0;

	/**
	 * Three order shortcuts; showData fills their title and value text views from the first three
	 * entries of the profile's sub menus.
	 */
	private LinearLayout ll_order_wait;
	private LinearLayout ll_order_bu;
	private TextView tv_wait_bu;
	private TextView tv_wait_bu_sub;
	private TextView tv_mine_payed;
	private TextView tv_mine_payed_sub;

	private LinearLayout ll_order_payed;

	/**
	 * 昵称
	 */
	private TextView tv_name;
	/**
	 * 背景图片
	 */
	private RectImageView iv_bg;
	/**
	 * 头像
	 */
	private ImageView iv_head;
	private TextView tv_desc;
	/**
	 * 电话号码
	 */
	private TextView tv_tel;
	/**
	 * 版本号
	 */
	private TextView tv_ver;
	private ImageView iv_contacts_new;

	/**
	 * Pull-to-refresh container; every path through loadData and showData calls onRefreshComplete
	 * so the refresh indicator is never left spinning.
	 */
	private PullToRefreshScrollView ptr_sv;

	private LinearLayout ll_bottom;

	private RelativeLayout rl_bind_phone;
	private RelativeLayout rl_mine_contacts;// 通讯录
	private RelativeLayout rl_mine_msg;// 新闻反馈

	private RelativeLayout rl_mine_wx;
	private RelativeLayout rl_mine_setting;// 设置
	private ImageView iv_mine_setting;
	private TextView tv_mine_setting;
	private TextView tv_wait_pay;
	private TextView tv_wait_pay_sub;
	private MineOrderGridView order_view;

	/**
	 * Progress dialog that onDestroy dismisses and the upload handlers drop, and to which
	 * setProgressDialogDismissListen attaches a cancel-on-dismiss listener.
	 */
	private MyProgressDialog progressDialog;

	private LoginResponse logResponse;
	/**
	 * Receiver registered in initView and unregistered in onDestroyView, so it only lives as long
	 * as the view.
	 */
	private MyReceive myReceiver;

	/**
	 * 未处理我的订单Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler OrderHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies with a null message or body are ignored; msg.what 0 is the branch that
			// carries a response body.
			if(msg!=null&&msg.obj!=null){
				if (msg.what == 0) {
					UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(msg.obj
							.toString());
					// Only a reply whose error field is "0" replaces the cached counts; any other
					// reply leaves the previous cache untouched.
					if (orderNum != null && "0".equals(orderNum.getError())) {

						// 	判断当前是否有保存数据
						if (SyConfigDao.getData(BaseFmt.mApp.db, "GOODS_ORDER_UNHANDLER") != null)
							SyConfigDao.delete(BaseFmt.mApp.db,"GOODS_ORDER_UNHANDLER");
						// 保存当前数据
						AppConfig appConf = new AppConfig();
						// Deletes any stored row under this key first and then saves the
						// re-serialised counts, so showOrderUnHandler reads the newest reply.
						appConf.setConfKey("GOODS_ORDER_UNHANDLER");
						appConf.setConfVal(UnHdlerOrderNum.toJson(orderNum));
						SyConfigDao.save(BaseFmt.mApp.db, appConf);
						showOrderUnHandler();
						// Lets other screens listening for ACTION_GOODS_ORDER_UNHANDLER reload the
						// counts just saved.
						Intent msgIntent = new Intent(
								"ACTION_GOODS_ORDER_UNHANDLER");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(msgIntent);
				}

			}

		}
	}
		};

		/**
		 * 获取用户资料Handler
		 */
		private Handler getProfileHandler = new Handler() {
			// Gets the reply to the profile request sent by loadData on the main thread, since a
			// no-argument Handler binds to the looper of the thread that creates the fragment.
			public void handleMessage(Message msg) {
				// Once onDestroy or onDestroyView has set isStop, results are dropped without
				// touching views, but isLoading is still reset here.
				if (!isStop) {
					if (msg.obj != null) {
						switch (msg.what) {
						case 0: // 更新/保存用户头像/昵称/个人简述到数据库
							// A parsed profile is saved to the profile and contacts tables only
							// when it carries a background image; otherwise it is shown but not
							// stored.
							LoginUser loginUser = LoginUser.fromJson(msg.obj.toString());
							if (loginUser != null
									&& !StringUtils.isEmpty(loginUser.getBkImg())) {
								loginUser.setBkImg(loginUser
										.getBkImg());
								saveData(loginUser);
								ContactDao.setUserHeadImgAndName(BaseFmt.mApp.db, loginUser.getUoid(), loginUser.getImg(), loginUser.getNm());
							}
							// loginUser may be null when parsing fails, in which case showData
							// skips the profile fields and starts UpdateUserProfileService.
							showData(loginUser);
							break;
						case 1:
							// msg.what 1 carries an error payload that BaseFmt's handleSyException
							// handles.
							handleSyException(msg.obj);
							break;

						default:
							// Any other reply shows the cached profile again, so the page is never
							// left blank.
							showData(login);
							break;
					}
					}
				}
				// Cleared on every reply, even after isStop, so a later loadData is not blocked.
				isLoading = false;
			}
		};

		/**
		 * Shared by the head image, name and phone views; opens the profile details screen with
		 * the current profile.
		 */
		OnClickListener OnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_info = new Intent(getActivity(), PersonInformationAct.class);
				intent_info.putExtra("user", login);
				getActivity().startActivity(intent_info);
			}
		};

		/**
		 * Both handlers are created on the main thread, so messages the upload runnable posts from
		 * a worker thread are handled on the main thread.
		 */
		public Handler ossSuccessHandler = new OssSucessHandler();
		public Handler ossErrorHandler = new OssErrorHandler();

		@SuppressLint("HandlerLeak")
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent; the fragment manager attaches the returned view.
			mView = inflater.inflate(R.layout.fmt_main_mine, null);
			mInflater = inflater;

			// KITKAT is the first level with FLAG_TRANSLUCENT_STATUS; onResume sets it again when
			// the page comes back.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WindowManager.LayoutParams layoutParams = getActivity().getWindow()
						.getAttributes();
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}

			// Reset on each new view so getProfileHandler handles replies again after a destroy
			// and re-create cycle.
			isStop = false;
			// initView also calls loadData, so the request starts there; the loadData call after
			// it finds isLoading set and shows the cached profile instead.
			initView();
			loadData();

			// Token type is read after the first showData, so an "anony" session still gets the
			// default head image on the next showData.
			LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
			if (loginResponse != null && loginResponse.getToken_type() != null)
				token_type = loginResponse.getToken_type();

			// Restores the camera and crop file paths so a result that comes back after the
			// fragment was recreated can still find its files.
			if (savedInstanceState != null) {
				this.recoverState(savedInstanceState);
			}

			return mView;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The cast requires the host to be MainAct; attaching to any other activity throws
			// ClassCastException.
			mianActivity = (MainAct) activity;
		}

		@Override
		public void onDestroy() {

			// Set before the cancels below so any reply already queued on getProfileHandler leaves
			// the views alone.
			isStop = true;
			if (canceable != null) {
				canceable.cancel();
				canceable = null;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			DialogUtils.disProgress(TAG);

			// A bitmap still live here was not recycled on the camera or album path; recycling
			// frees its pixel memory at once.
			if (pickupBitmap != null && !pickupBitmap.isRecycled()) {
				pickupBitmap.recycle();
				pickupBitmap = null;
			}

			super.onDestroy();
		}

		/**
		 * 初始化视图
		 */
		public void initView() {

			// Every lookup runs against mView, so initView is only valid after onCreateView has
			// inflated it.
			ptr_sv = (PullToRefreshScrollView) mView.findViewById(R.id.ptr_sv);
			iv_head = (ImageView) mView.findViewById(R.id.iv_user_photo);
			tv_name = (TextView) mView.findViewById(R.id.tv_name);
			tv_tel = (TextView) mView.findViewById(R.id.tv_tel);
			iv_bg = (RectImageView) mView.findViewById(R.id.iv_bg);
			tv_ver = (TextView) mView.findViewById(R.id.tv_ver);
		app_company_name = (TextView) mView.findViewById(R.id.app_company_name);
		tv_desc = (TextView)mView.findViewById(R.id.tv_desc);
		ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);


			rl_bind_phone = (RelativeLayout) mView
					.findViewById(R.id.rl_bind_phone);
			rl_mine_contacts = (RelativeLayout) mView
					.findViewById(R.id.rl_mine_contacts);

			rl_mine_wx = (RelativeLayout) mView.findViewById(R.id.rl_mine_wx);
			rl_mine_wx.setOnClickListener(this);
			rl_mine_msg = (RelativeLayout) mView.findViewById(R.id.rl_mine_msg);
			rl_mine_msg.setOnClickListener(this);

			iv_contacts_new = (ImageView) mView.findViewById(R.id.iv_contacts_new);
			rl_mine_setting = (RelativeLayout) mView.findViewById(R.id.rl_mine_setting);
			tv_mine_setting = (TextView) mView.findViewById(R.id.tv_mine_setting);
			iv_mine_setting = (ImageView) mView.findViewById(R.id.iv_mine_setting);
			tv_wait_pay= (TextView)mView.findViewById(R.id.tv_wait_pay);
			tv_wait_pay_sub=(TextView)mView.findViewById(R.id.tv_wait_pay_sub);
			tv_wait_bu= (TextView)mView.findViewById(R.id.tv_wait_bu);
			tv_wait_bu_sub=(TextView)mView.findViewById(R.id.tv_wait_bu_sub);
			tv_mine_payed= (TextView)mView.findViewById(R.id.tv_payed);
			tv_mine_payed_sub=(TextView)mView.findViewById(R.id.tv_payed_sub);
			ll_order_wait= (LinearLayout)mView.findViewById(R.id.ll_order_wait);
			ll_order_bu= (LinearLayout)mView.findViewById(R.id.ll_order_bu);
			ll_order_payed= (LinearLayout)mView.findViewById(R.id.ll_order_payed);

			// One TabOnClickListener instance serves the setting row here and the contacts row
			// attached later in showData.
			tabOnClickListener = new TabOnClickListener();
			// 设置
			rl_mine_setting.setOnClickListener(tabOnClickListener);

			order_view=(MineOrderGridView)mView.findViewById(R.id.order_view);
			// The version label is set only when getVersion returns a value; on failure it keeps
			// the layout text.
			if (!StringUtils.isEmpty(getVersion())) {
				tv_ver.setText(getString(R.string.lb_app_version, getVersion()));
			}

		// Tapping the bottom area shows a confirm dialog with the fixed two-line text.
		ll_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtils.showConfirmDialog(getContext(), "示例单位\n版权所有");
			}
		});

			// 注册广播接收者
			myReceiver = new MyReceive();
			// Seven actions go to MyReceive: nickname, head image, verification state, anchor
			// type, phone binding, order reload and invite updates.
			IntentFilter filter = new IntentFilter();
			// 添加接收者意图过滤器
			filter.addAction("com.renrono.yxapp.full.action.ACTION_EDIT_NICK");//修改昵称
			filter.addAction("com.renrono.yxapp.full.action.ACTION_EDIT_HEADIMG");//修改头像
			filter.addAction("com.renrono.yxapp.full.action.ACTION_MINE_VALIDA_STATE");//认证信息发生变化
			filter.addAction("com.renrono.yxapp.full.action.ACTION_MINE_ANCHOR_TYPE_YES");//主播申请成功
			filter.addAction("com.renrono.yxapp.full.action.ACTION_MINE_BINDING_PHONE");//绑定手机号
			filter.addAction("ACTION_GOODS_ORDER_LOADDATA");
			filter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
			// Highest priority; LocalBroadcastManager delivers only inside this app.
			filter.setPriority(Integer.MAX_VALUE);
			// Registered against the activity and removed in onDestroyView, so it must be
			// registered again whenever the view is rebuilt.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, filter);
			// Starts the first profile load once the views it fills exist.
			loadData();

			// Only pulling down from the top triggers a refresh.
			ptr_sv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			ptr_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// A pull refresh reloads both the profile and the pending-order counts;
					// loadData skips the request and shows the cache if one is already running.
					isUserUpdate = true;
					loadData();
					loadNuHanderOrder();
				}
			});
		showOrderUnHandler();
	}

	private void showOrderUnHandler() {
		String json=SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
		if(json!=null){
			UnHdlerOrderNum orderNum= UnHdlerOrderNum.fromJson(json);
			if(orderNum.getPayNum()>0){

			}
		}
	}

	/**
	 * Re-reads the cached profile first, so the offline branch and showData always work from the
	 * latest stored copy.
	 */
	public void loadData() {
		login= UserProfileDao.getLoginUserInfo(mApp.db);
		// Sends a request only when online and idle; otherwise it shows the cached profile at
		// once, which may be null.
		if (mApp.isNetworkConnected() && !isLoading) {
			isLoading = true;
			ptr_sv.onRefreshComplete();
			// Profile request against the SSL service URL; getProfileHandler handles the reply and
			// this fragment gets the HttpUtil callbacks.
			RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/gUp");
			HttpUtil.getInstance().HttpPost(params, getProfileHandler, null, this);
		} else {
			ptr_sv.onRefreshComplete();
			showData(login);
		}
	}

	/**
	 * 未处理 订单
	 */
	public void loadNuHanderOrder() {
		// Without a token or network nothing is sent and the cached counts stay as they are.
		String token = LoginDao.getToken(mApp.db);
		if (StringUtils.isEmpty(token) || !mApp.isNetworkConnected()) {
			// 未登录
		} else {
			RequestParams params = new RequestParams(
					getResources().getString(R.string.http_service_url)
							+ "/god/prod/520678");
			// 设置缓存时间为30秒
			params.setCacheMaxAge(1000 * 30);
			// 连接超时
			params.setConnectTimeout(10 * 1000 * 6);
			params.addBodyParameter("access_token", token);
			// The reply goes to OrderHander, which caches it under GOODS_ORDER_UNHANDLER.
			HttpUtil.getInstance().HttpPost(params, OrderHander, null, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams layoutParams = getActivity().getWindow()
					.getAttributes();
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		SyConfigDao.getData(mApp.db, "UPD_VER");

		// The new-contacts dot is hidden only when there are no new invites and no stored
		// RECOMMEND_FRIENDS value; for example 0 invites with an empty value hides it, while 2
		// invites shows it.
		long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
		String val1 = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
		if(cnt<=0 && StringUtils.isEmpty(val1)){
			iv_contacts_new.setVisibility(View.INVISIBLE);
		}else{
			iv_contacts_new.setVisibility(View.VISIBLE);
		}
		// Each return to the page refreshes both the order counts and the profile.
		loadNuHanderOrder();
		loadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown again through a transaction does not get onResume, so the order counts
		// are refreshed here.
		if(!hidden){
			loadNuHanderOrder();
		}
	}

	public void showData(LoginUser login) {
		ptr_sv.onRefreshComplete();
		// When the token type is "anony" only the default head image is set and all profile fields
		// are skipped, but the click listeners at the end are still attached.
		if (!StringUtils.isEmpty(token_type)
				&& "anony".equals(token_type))
			iv_head.setImageResource(R.drawable.head_no_c);
		else if (login != null) {
			if (!StringUtils.isEmpty(login.getImg())) {
				ImageLoader.getInstance().displayImage(login.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
				iv_head.setTag(login.getImg());
			} else {
				iv_head.setImageResource(R.drawable.head_no);
			}

			if (!StringUtils.isEmpty(login.getNm())) {
				tv_name.setText(login.getNm());
				tv_name.setVisibility(View.VISIBLE);
			}

			// 保存到通讯录相关表
			ContactDao.setUserHeadImgAndName(mApp.db, login.getUoid(), login.getImg(), login.getNm());
			// 通知更新头像
			Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_EDIT_HEADIMG");
			// sendBroadcast on LocalBroadcastManager posts delivery to the main looper, so
			// MyReceive, which also listens for this action, reloads the profile after this method
			// returns.
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

			setHeadImgAndName();

			if (!StringUtils.isEmpty(login.getBkImg())) {
				ImageLoader.getInstance().displayImage(login.getBkImg(),
						iv_bg,
						ImageUtil.getDiscoverBkImageOptionsInstance());
			} else {
				iv_bg.setImageResource(R.drawable.ic_my_top_bg);
			}

			// The mobile number wins; the other number is shown only when the mobile number is
			// empty, and with neither the phone view keeps its old state.
			if (login != null && !StringUtils.isEmpty(login.getMp())) {
				tv_tel.setText(login.getMp());
				tv_tel.setVisibility(View.VISIBLE);
			} else {
				if (login != null && !StringUtils.isEmpty(login.getBno())) {
					tv_tel.setText(login.getBno());
					tv_tel.setVisibility(View.VISIBLE);
				}
			}

			rl_mine_contacts.setOnClickListener(tabOnClickListener);
			// Clears the busy flags here as well, because the offline path of loadData reaches
			// showData without a handler.
			isLoading = false;
			isUserUpdate = false;

		if (login.getTips() != null) {
			tv_desc.setText(login.getTips());
		}



			// The bind-phone row is hidden only when the mobile number is present and passes
			// isMobilePhone; an empty or invalid number shows the row and opens BindPhoneActivity.
			if (!StringUtils.isEmpty(login.getMp())
					&& StringUtils.isMobilePhone(login.getMp()))
				rl_bind_phone.setVisibility(View.GONE);
			else {
				rl_bind_phone.setVisibility(View.VISIBLE);
				rl_bind_phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent bindIntent = new Intent(getActivity(), BindPhoneActivity.class);
						startActivity(bindIntent);
					}
				});
			}

			// A non-empty extra menu list shows a grid of four columns; an empty or missing list
			// hides the grid.
			if(login.getExtMenus()!=null&&login.getExtMenus().size()>0){
				order_view.setVisibility(View.VISIBLE);
				order_view.setNumColumns(4);
				MineOrderGridAdapter tigAdapter = new MineOrderGridAdapter(this,mInflater,login.getExtMenus());
				order_view.setAdapter(tigAdapter);
			}else{
				order_view.setVisibility(View.GONE);
			}


			// Only indexes 0, 1 and 2 fill the three order shortcuts, and later entries are
			// ignored; with two entries, for example, the third shortcut keeps its old text and
			// its click does nothing.
			if(login.getExtSubMenus()!=null&&login.getExtSubMenus().size()>0){
				for(int i=0;i<login.getExtSubMenus().size();i++){
					if(i==0&&login.getExtSubMenus().size()>0){//待付款
						ExtSubMenusModel model=login.getExtSubMenus().get(i);
						if(model.getM_name()!=null){
							tv_wait_pay.setText(model.getM_name());
						}
						if(model.getM_value()!=null){
							tv_wait_pay_sub.setText(model.getM_value());
						}
					}else if(i==1&&login.getExtSubMenus().size()>1){//待履行
						ExtSubMenusModel model=login.getExtSubMenus().get(i);
						if(model.getM_name()!=null){
							tv_wait_bu.setText(model.getM_name());
						}
						if(model.getM_value()!=null){
							tv_wait_bu_sub.setText(model.getM_value());
						}
					}else if(i==2&&login.getExtSubMenus().size()>2){//已完成
						ExtSubMenusModel model=login.getExtSubMenus().get(i);
						if(model.getM_name()!=null){
							tv_mine_payed.setText(model.getM_name());
						}
						if(model.getM_value()!=null){
							tv_mine_payed_sub.setText(model.getM_value());
						}
					}
				}

				//待付款
				ll_order_wait.setTag(login);
				// Each shortcut stores the profile in its tag, so a click reads the profile shown
				// at that moment and opens the matching entry's URL in NhWebAct.
				ll_order_wait.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUser login=(LoginUser)v.getTag();
						// Each listener checks the list size for its own index (above 0, 1 or 2)
						// before reading it, and ignores entries without a URL.
						if(login!=null&&login.getExtSubMenus()!=null&&login.getExtSubMenus().size()>0){
							ExtSubMenusModel model=login.getExtSubMenus().get(0);
							if(model.getM_url()!=null){
								pushToNhWeb(model.getM_url());
							}
						}
					}
				});

				//待执行
				ll_order_bu.setTag(login);
				ll_order_bu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUser login=(LoginUser)v.getTag();
						if(login!=null&&login.getExtSubMenus()!=null&&login.getExtSubMenus().size()>1){
							ExtSubMenusModel model=login.getExtSubMenus().get(1);
							if(model.getM_url()!=null){
								pushToNhWeb(model.getM_url());
							}
						}
					}
				});

				//已完成
				ll_order_payed.setTag(login);
				ll_order_payed.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginUser login=(LoginUser)v.getTag();
						if(login!=null&&login.getExtSubMenus()!=null&&login.getExtSubMenus().size()>2){
							ExtSubMenusModel model=login.getExtSubMenus().get(2);
							if(model.getM_url()!=null){
								pushToNhWeb(model.getM_url());
							}
						}
					}
				});


			}

		} else {
			// No profile at all: asks UpdateUserProfileService to fetch it with the stored token
			// instead of filling the page.
			Intent updateProfile = new Intent(getActivity(), UpdateUserProfileService.class);
			updateProfile.putExtra("token", LoginDao.getToken(mApp.db));
			getActivity().startService(updateProfile);
		}

		iv_head.setOnClickListener(OnClick);
		tv_name.setOnClickListener(OnClick);
		tv_tel.setOnClickListener(OnClick);

		// Tapping the background opens the camera or album chooser that starts the background
		// change.
		iv_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog();
			}
		});
	}

	/**
	 * Options of the photo chooser dialog; found again each time showAlertDialog runs.
	 */
	TextView tv_photograph;
	TextView tv_album;
	TextView tv_back;

	private void showAlertDialog() {
		// The content view is set after show() because an AlertDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		myDialog = new AlertDialog.Builder(getActivity()).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_photograph);
		// A ColorDrawable of 0 is fully transparent, so only the custom layout's own background
		// shows.
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		tv_photograph = (TextView) myDialog.getWindow().findViewById(R.id.tv_photograph);
		tv_album = (TextView) myDialog.getWindow().findViewById(R.id.tv_album);
		tv_back = (TextView) myDialog.getWindow().findViewById(R.id.tv_return);
		tv_photograph.setOnClickListener(new AlertDialogOnClickListener());
		tv_album.setOnClickListener(new AlertDialogOnClickListener());
		tv_back.setOnClickListener(new AlertDialogOnClickListener());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销广播接收者
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
		// Stops getProfileHandler from writing into views that no longer exist.
		isStop = true;

		DialogUtils.disProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.rl_mine_wx:
					Intent intent3=new Intent(getActivity(), MyWxDescAct.class);
					startActivity(intent3);
					break;

			case R.id.rl_mine_msg:
				// Opens TripShareCommentFmt as an activity with frommy set to "Y", then records
				// the tap with ClickActionTraceService.
				Intent Intent1 = new Intent(getActivity(), TripShareCommentFmt.class);
				Intent1.putExtra("frommy","Y");
				getActivity().startActivity(Intent1);

				final Intent intent2 = new Intent(getActivity(), ClickActionTraceService.class);
				intent2.putExtra("act","TAP_ME");
				intent2.putExtra("ext","xwfk");
				getActivity().startService(intent2);

				break;
		}

	}

	private void doPickPhotoFromCamera() {
		// Without camera permission it asks for it on Android 6 and above with request code 321,
		// or points to the settings on older versions, and returns; the user must tap again after
		// granting.
		if (!PermissionUtils.hasCanRecordVideo(getActivity())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String [] permissions = {Manifest.permission.CAMERA};
				MineFmt.this.requestPermissions(permissions,321); //请求
			} else {
				MineFmt.this.toPermissionSettingDialog(getActivity(), getString(R.string.lb_canmra_permmision));
			}
			return;
		}

		final String status = Environment.getExternalStorageState();
		// The camera output goes to external storage, so anything but a mounted volume shows the
		// not-enough-space message.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// create path
				if (PHOTO_DIR != null && !PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();
				}

				// A fresh random name per shot, so earlier shots are not overwritten.
				mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

				if (!mCurrentPhotoFile.exists()) {
					mCurrentPhotoFile.createNewFile();
				}
				// Writable by everyone, so the camera app can write to the file.
				mCurrentPhotoFile.setWritable(true, false);
				Uri uri = null;
				// From Android 7 a file URI given to another app throws, so a FileProvider content
				// URI is used there.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(getContext(), "com.renrono.yxapp.full.fileprovider", mCurrentPhotoFile);
				}else{
					uri = Uri.fromFile(mCurrentPhotoFile);
				}
				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
						null);
				// EXTRA_OUTPUT makes the camera write the full image to mCurrentPhotoFile;
				// onActivityResult then reads that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (Exception e) {
				Log.e("DATA", e.getMessage(), e);
				// The failure message is shown only when read permission is held.
				if(MyAlbumAct.checkReadPermissions(getContext()))
					DialogUtils.showMessage(getContext(), getString(R.string.msg_create_path_fail));
			}
		} else {
			DialogUtils.showMessage(getActivity(), getString(R.string.msg_not_enough_space));
		}
	}



	private void doPickPhotoFromAlbum() {

		// Without storage permission it requests write and read access with request code 2 on
		// Android 6 and above, or points to the settings on older versions, and returns.
		if(!MyAlbumAct.checkReadPermissions(getActivity())){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String [] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE};
				MineFmt.this.requestPermissions(permissions,2); //请求
			} else {
				MineFmt.this.toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
			}
			return;
		}

		try {
			// create path
			if (PHOTO_DIR != null && !PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}

			Intent intent = new Intent(getActivity(), MyAlbumAct.class);
			// Limits the custom album to picking one image; the result arrives as
			// AlBUM_WITH_DATA_CUSTOM.
			intent.putExtra("ALBUM_MAX_PIC", 1);
			startActivityForResult(intent, AlBUM_WITH_DATA_CUSTOM);
		} catch (Exception e) {
			Log.e("DATA", e.getMessage(), e);
			DialogUtils.showMessage(getActivity(), getString(R.string.msg_photograph_unload_photo));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only denial is handled, by pointing to the settings; a granted permission does nothing
		// more.
		if(grantResults.length>0) {
			if (requestCode == 321) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					MineFmt.this.toPermissionSettingDialog(getActivity(), getString(R.string.lb_canmra_permmision));
				}
			} else if(requestCode == 2){
				// Only grantResults[0] is read, which for request 2 is the write-storage result.
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					MineFmt.this.toPermissionSettingDialog(getActivity(), getString(R.string.lb_permission_read_external_storage));
				}
			}
		}
	}

	/**
	 * Builds a name from a UUID with its dashes removed (32 hex characters), four random digits
	 * and ".jpg", 40 characters in all.
	 */
	private String getPhotoFileName() {
	StringBuilder rdm= new StringBuilder();
		for(int i=0;i<4;i++){
			rdm.append(new Random().nextInt(10));
		}
		return UUID.randomUUID().toString().replaceAll("-","")+rdm+".jpg";
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param f
	 *            原始图片
	 */
	private void doCropPhoto(File f) {
		// As in the camera path, Android 7 and above need a FileProvider URI and must grant the
		// crop app read and write access to it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(getContext(), "com.renrono.yxapp.full.fileprovider", f);
			final Intent intent = getCropImageIntent(apkUri,f.getName());
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}else{
			final Intent intent = getCropImageIntent(Uri.fromFile(f),f.getName());
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
	}



	public Intent getCropImageIntent(Uri photoUri,String fName) {
		// Every crop intent creates a new output file and stores it in mCropPhotoFile, so
		// onActivityResult reads the file of the most recent crop.
		mCropPhotoFile = new File(PHOTO_DIR,this.getPhotoFileName());

		mCropPhotoFile.setWritable(true, false);
		// The output is given as a plain file URI on every Android version, unlike the input.
		Uri uri = Uri.fromFile(mCropPhotoFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		// Crop ratio and output size are both 640 by 376, a ratio of about 1.70 to 1, so the
		// background always comes out 640 by 376 pixels.
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 376);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 376);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return intent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: // 裁剪完成

				// mCropPhotoFile is null when no crop intent was built and no saved state restored
				// one.
				if(mCropPhotoFile==null || StringUtils.isEmpty(mCropPhotoFile.getAbsolutePath())){
					DialogUtils.showMessage(getActivity(),getString(R.string.msg_non_photo));
					return;
				}

				// The crop output is copied under a new random name, and the copy is what gets
				// uploaded and later deleted.
				File mNewPhotoFile = new File(PHOTO_DIR, this.getPhotoFileName());
				FileUtil.copy(mCropPhotoFile.getAbsolutePath(), mNewPhotoFile.getAbsolutePath());
				bgImg = mNewPhotoFile.getAbsolutePath();
				File f = new File(bgImg);
				if (f.exists()) {
					// When offline or busy the copy stays on disk with its path in bgImg and
					// nothing is uploaded.
					if (mApp.isNetworkConnected() && !isLoading) {
						isLoading = true;
						DialogUtils.showProgress(TAG,getActivity(),null,false);
						// The upload runs on HttpUtil's executor because the object-storage
						// putObject call blocks.
						HttpUtil.getInstance().getExecutorService().execute(new sendDataOssRunnable(f));
					}
				} else {
					DialogUtils.showMessage(getActivity(), getString(R.string.msg_non_photo));
				}
				break;

			case CAMERA_WITH_DATA: // take photo
			try {

				// Each missing step (no file object, empty path, file not on disk, undecodable
				// image) ends in the no-photo message.
				if(mCurrentPhotoFile!=null){
					if(StringUtils.isEmpty(mCurrentPhotoFile.getAbsolutePath())==false){

						// Double check exists file
						if (mCurrentPhotoFile.exists() == false){
							DialogUtils.showMessage(getActivity(),getString(R.string.msg_non_photo));
							return;
						}

						// Decodes the shot and writes it back through CameraUtil.saveBitmap before
						// cropping.
						pickupBitmap = BitmapFactory.decodeFile(mCurrentPhotoFile.getAbsolutePath());
						if (pickupBitmap != null) {
							CameraUtil.saveBitmap(mCurrentPhotoFile.getAbsolutePath(), pickupBitmap);
							if(pickupBitmap!=null &&!pickupBitmap.isRecycled()){
								pickupBitmap.recycle();
							}

							// Asks the media scanner to index the new shot; the URI form again
							// depends on the Android version.
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri uri = null;
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
								uri = FileProvider.getUriForFile(getContext(), "com.renrono.yxapp.full.fileprovider", mCurrentPhotoFile);

							}else{
								uri = Uri.fromFile(mCurrentPhotoFile);
							}
							intent.setData(uri);
							getContext().sendBroadcast(intent);

							if (mCurrentPhotoFile.exists()) {
								// Crops the camera file in place; the crop output goes to a
								// separate file made by getCropImageIntent.
								this.doCropPhoto(mCurrentPhotoFile);
							} else {
								DialogUtils.showMessage(getActivity(),
										getString(R.string.msg_non_photo));
							}
						} else {
							DialogUtils.showMessage(getActivity(),
									getString(R.string.msg_non_photo));
						}
					}else{
						DialogUtils.showMessage(getActivity(),
								getString(R.string.msg_non_photo));
					}
				}else{
					DialogUtils.showMessage(getActivity(),
							getString(R.string.msg_non_photo));
				}

			} catch (Exception e) {
				Log.e("DATA", "camera=>" + e.getMessage(), e);
				DialogUtils.showMessage(getActivity(), getString(R.string.msg_non_photo));
			}
				break;
			case AlBUM_WITH_DATA_CUSTOM: // 自定义相册
				if (data != null) {
					try {

						// The custom album returns paths in IMG_LIST; a null or empty list shows
						// the no-photo message.
						List<String> imgs = data
								.getStringArrayListExtra("IMG_LIST");
						if (imgs == null || imgs.size() <= 0) {
							Log.i("DATA", "custom_album=>uri null");
							DialogUtils.showMessage(getActivity(), getString(R.string.msg_non_photo));
							return;
						}

						// Only the first path is used, matching the single-image limit set when
						// the album was opened.
						String url = imgs.get(0);

						if (!StringUtils.isEmpty(url)) {
							// The picked image is decoded and saved as a new file in PHOTO_DIR, so
							// the crop works on a copy the app owns and the original image is not
							// changed.
							pickupBitmap = BitmapFactory.decodeFile(url);
							if(pickupBitmap!=null){
								// mNewPhotoFile is the variable declared under the crop case; all
								// cases of one switch share one scope.
								mNewPhotoFile = new File(PHOTO_DIR,this.getPhotoFileName());
								CameraUtil.saveBitmap(mNewPhotoFile.getAbsolutePath(), pickupBitmap);

								if(pickupBitmap!=null &&!pickupBitmap.isRecycled()){
									pickupBitmap.recycle();
								}

								this.doCropPhoto(mNewPhotoFile);
							}else{
								DialogUtils.showMessage(getActivity(), getString(R.string.msg_non_photo));
							}
						} else {
							Log.i("DATA", "custom_album=>uri null");
							DialogUtils.showMessage(getActivity(),
									getString(R.string.msg_non_photo));
						}
					} catch (Exception e) {
						Log.e("DATA", "album=>" + e.getMessage(), e);
						DialogUtils.showMessage(getActivity(), getString(R.string.msg_non_photo));
					}
				}
				break;

				case CHARGE_FINISH_TO_WALLET:
					// After a successful charge the wallet page opens, but only when the profile
					// has a wallet URL; the token is appended straight after it.
					if(login!=null&&!StringUtils.isEmpty(login.getWurl())){
						Intent intent=new Intent(getActivity(),MyWalletWebAct.class);
						intent.putExtra("url", login.getWurl() + LoginDao.getToken(mApp.db));
						startActivity(intent);
					}

					break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-null files and a non-empty bgImg are saved; recoverState restores the two file
		// paths.
		if (mCurrentPhotoFile != null) {
			outState.putString("mCurrentPhotoPath",
					mCurrentPhotoFile.getAbsolutePath());
		}

		if (mCropPhotoFile != null) {
			outState.putString("mCropPhotoFile",
					mCropPhotoFile.getAbsolutePath());
		}

		if(StringUtils.isEmpty(bgImg)==false){
			outState.putString("bgImg", bgImg);
		}

	}

	private void recoverState(Bundle savedState) {
		String path = savedState.getString("mCurrentPhotoPath");
		if (StringUtils.isEmpty(path) == false) {
			mCurrentPhotoFile = new File(path);
		}

		String cropPath = savedState.getString("mCropPhotoFile");
		if (StringUtils.isEmpty(cropPath) == false) {
			mCropPhotoFile = new File(cropPath);
		}
	}

	/**
	 * Sets just the head image and name from login; MyReceive uses it after a nickname or head
	 * image change.
	 */
	private void setHeadImgAndName() {
		if (login != null) {
			if (!StringUtils.isEmpty(login.getImg())) {
				ImageLoader.getInstance().displayImage(login.getImg(), iv_head,
						ImageUtil.getHeadFOptionsInstance());
				iv_head.setTag(login.getImg());
			} else {
				iv_head.setImageResource(R.drawable.head_no);
			}

			if (!StringUtils.isEmpty(login.getNm())) {
				tv_name.setText(login.getNm());
				tv_name.setVisibility(View.VISIBLE);
			}
		}
	}

	public void saveData(LoginUser loginUser) {
		// The value returned by the save becomes the current profile.
		login=UserProfileDao.saveLoginUserInfo(mApp.db, loginUser);
	}

	public void pushToWallet(){
		Intent intent=new Intent(getActivity(),MyWalletWebAct.class);
		// Reads login and its wallet URL without checks, so a profile must be loaded before this
		// is called.
		intent.putExtra("url", login.getWurl() + LoginDao.getToken(mApp.db));
		startActivity(intent);
	}

	public void pushToOrder(){
		// Opens the buyer order list only with a profile that has an order URL; the token is
		// appended straight after the URL.
		if(login!=null&&!StringUtils.isEmpty(login.getOurl())){
			Intent intent=new Intent(getActivity(),MineOrderAct.class);
			intent.putExtra("url", login.getOurl() + LoginDao.getToken(mApp.db));
			intent.putExtra("title",getString(R.string.lb_my_order));
			intent.putExtra("orderType",MineOrderAct.ORDERTYPE_BUYER);
			startActivity(intent);
		}
	}

	public void pushToCharge(){
		Intent bindIntent = new Intent(getActivity(), ChargeAct.class);
		// The charge screen's result comes back as CHARGE_FINISH_TO_WALLET, which opens the
		// wallet.
		startActivityForResult(bindIntent,CHARGE_FINISH_TO_WALLET);

		final Intent intent2 = new Intent(getActivity(), ClickActionTraceService.class);
		intent2.putExtra("act","TAP_ME");
		intent2.putExtra("ext","jfcz");
		getActivity().startService(intent2);
	}

	public void pushToNhWeb(String url){
		Intent bindIntent = new Intent(getActivity(), NhWebAct.class);
		bindIntent.putExtra("url",url);
		// fromMine "Y" tells NhWebAct it was opened from this page.
		bindIntent.putExtra("fromMine","Y");
		startActivity(bindIntent);

	}

	private void setProgressDialogDismissListen() {
		if (progressDialog != null) {
			// Dismissing the dialog cancels the tracked request and clears isLoading, so closing
			// it never leaves the page stuck busy.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (canceable != null) {
						canceable.cancel();
						canceable = null;
					}
					isLoading = false;
				}
			});
		}
	}
	
	// 修改头像背景图片
	class sendDataOssRunnable implements Runnable {

		/**
		 * Local cropped copy; its file name is also the object key on the server.
		 */
		File file;

		public sendDataOssRunnable(File file) {
			this.file = file;
		}

		@Override
		public void run() {

			// 构造上传请求
			PutObjectRequest put = new PutObjectRequest(getString(R.string.oss_bucket_headimg_name), file.getName(), file.getAbsolutePath());

			try {
				// Runs on the executor thread; the result is posted to the main-thread handlers,
				// never applied here.
				PutObjectResult rs = mApp.oss.putObject(put);

				// Only status code 200 counts as success; any other status and both exception
				// types go to ossErrorHandler with the file.
				if (rs != null && 200 == rs.getStatusCode()) {
					ossSuccessHandler.obtainMessage(1, file).sendToTarget();
				} else {
					ossErrorHandler.obtainMessage(1, file).sendToTarget();
				}
			} catch (ClientException e) {
				ossErrorHandler.obtainMessage(1, file).sendToTarget();
			} catch (ServiceException e) {
				ossErrorHandler.obtainMessage(1, file).sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class OssSucessHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// After a successful upload the server is told the new object name through upload.
				upload((File) msg.obj);
			} else {
				isLoading = false;
				DialogUtils.disProgress(TAG);
				progressDialog = null;
				if (canceable != null) {
					canceable.cancel();
					canceable = null;
				}
				DialogUtils.ShowConfirmDialog(getActivity(),
						getString(R.string.lb_submit_fail));
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class OssErrorHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// An upload failure only clears the busy state and the progress dialog; no message is
			// shown.
			isLoading = false;
			DialogUtils.disProgress(TAG);
			progressDialog = null;
			if (canceable != null) {
				canceable.cancel();
				canceable = null;
			}
		}
	}

	/**
	 * 修改背景图片Handler
	 */
	private Handler loadBgImgHandler = new Handler() {
		// Gets the reply to the background-change call made in upload.
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				switch (msg.what) {
					case 0:
						LoginUser result = LoginUser.fromJson(msg.obj
								.toString());
						// Success requires the error field to equal "0"; any other value shows the
						// submit-failed dialog.
						if (result != null
								&& !StringUtils.isEmpty(result.getError())
								&& "0".equals(result.getError())) {

							// Re-reads the stored profile and changes only its background, so
							// other stored fields stay as they are; a stored profile must exist
							// here.
							LoginUser login=UserProfileDao.getLoginUserInfo(mApp.db);
							if (result != null
									&& !StringUtils.isEmpty(result.getBkImg())) {
								login.setBkImg(
										result.getBkImg());
								UserProfileDao.saveLoginUserInfo(mApp.db,login);

								ImageLoader.getInstance()
										.displayImage(
												result.getBkImg(),
												iv_bg,
												ImageUtil.getDiscoverBkImageOptionsInstance());


								// The camera shot is deleted only after the server accepts the new
								// background.
								if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
									mCurrentPhotoFile.delete();

								}

							}
						} else {
							DialogUtils.ShowConfirmDialog(getActivity(),
									getString(R.string.lb_submit_fail));
						}
						break;

					case 1:
						// msg.what 1 carries a message payload handled by BaseFmt's
						// handleSyMessage.
						handleSyMessage(msg.obj);
						break;

					default:
						break;
				}
			}
			// Always clears the busy flag and the progress dialog, whatever the reply.
			isLoading = false;
			DialogUtils.disProgress(TAG);
		}
	};

	/**
	 * Called by HttpUtil with the handle of a new request, so the cancel paths can reach it.
	 */
	public void getHttp(Cancelable canceable) {
		this.canceable = canceable;
	}

	/**
	 * On a failed request the busy flags and the refresh indicator are reset, so another refresh
	 * can start.
	 */
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		isLoading = false;
		isUserUpdate = false;
		ptr_sv.onRefreshComplete();
	}

	/**
	 * Hands the parameters, handler and response back to HttpUtil.HttpPost with this callback.
	 */
	public void onSuccess(RequestParams params, Handler handler, RespData respData) {
		HttpUtil.getInstance().HttpPost(params, handler, respData, this);
	}

	protected class MyReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Nickname and head-image changes reload the stored profile and redraw only the head
			// image and name.
			if ("com.renrono.yxapp.full.action.ACTION_EDIT_NICK".equals(intent.getAction())
					|| "com.renrono.yxapp.full.action.ACTION_EDIT_HEADIMG".equals(intent.getAction())) {
				login= UserProfileDao.getLoginUserInfo(mApp.db);
				setHeadImgAndName();
			} else if("com.renrono.yxapp.full.action.ACTION_MINE_VALIDA_STATE".equals(intent.getAction())){
				login= UserProfileDao.getLoginUserInfo(mApp.db);
			} else if("com.renrono.yxapp.full.action.ACTION_MINE_ANCHOR_TYPE_YES".equals(intent.getAction())){
			} else if("com.renrono.yxapp.full.action.ACTION_MINE_BINDING_PHONE".equals(intent.getAction())){//绑定手机号
				// After binding a phone the profile is reloaded from the server, which refreshes
				// the bind-phone row.
				isUserUpdate = true;
				loadData();
			}else if("ACTION_GOODS_ORDER_LOADDATA".equals(intent.getAction())){
				loadNuHanderOrder();
			}
			else if("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE".equals(intent.getAction())){
				// Same rule as onResume for the new-contacts dot.
				long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
				String val1 = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
				if(cnt<=0 && StringUtils.isEmpty(val1)){
					iv_contacts_new.setVisibility(View.INVISIBLE);
				}else{
					iv_contacts_new.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			// Returns the versionName; any exception is printed and null is returned.
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = getActivity().getContentResolver()
					.query(contentUri, proj, null, null, null);
			// A null cursor throws inside the try, is logged and gives null; an empty result also
			// gives null.
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
		} catch (Exception e) {
			Log.e("DATA", e.getMessage(), e);
		} finally {
			if (cursor != null && cursor.isClosed() == false)
				cursor.close();
		}

		return res;
	}

	private void upload(File f) {
		RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/base/profile/v2/cbk");
		// Sends only the file name, which is the object key the upload used.
		params.addBodyParameter("img", f.getName());
		// Sent without this callback, so getHttp does not track this request and onFail is not
		// called for it.
		HttpUtil.getInstance().HttpPost(params, loadBgImgHandler, null);

		// The local copy is deleted as soon as the request is queued, since the server already
		// holds the uploaded object.
		if (f.exists())
			f.delete();
	}

	/**
	 * 检查版本升级
	 */
	private void didCheckUpdate() {
		// Asks the server for the latest version; didCheckUpdateHanlder decides whether to
		// upgrade.
		RequestParams rParams = new RequestParams(
				getResources().getString(R.string.http_service_url)
						+ UPDATE_API);
		HttpUtil.getInstance().HttpPost(rParams, didCheckUpdateHanlder,
				null, this);
	}

	/**
	 * 判断是否升级的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler didCheckUpdateHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj != null) {
				UpdateVersion version = UpdateVersion.fromJson(msg.obj.toString());
				// Upgrades only for a positive server code above the installed one; for example
				// installed 12 and server 13 starts the download, while a code of 0 is skipped.
				if (version != null && version.getCode() > 0
						&& AppInfoUtil.getVersionCode(getActivity()) < version.getCode()) {
					// 需要升级

					AppConfig appConf = new AppConfig();
					// Stores the raw reply under UPD_VER so other screens can show the update.
					appConf.setConfKey("UPD_VER");
					appConf.setConfVal(msg.obj.toString());
					SyConfigDao.save(mApp.db, appConf);

					// 发广播，通知添加一个升级提示
					Intent updateVerIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_UPD_VER_ADD");
					// Tells MainAct's listeners to add an update notice with the version and
					// description.
					updateVerIntent.putExtra("ver", version.getVer());
					updateVerIntent.putExtra("desc", version.getDesc());
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateVerIntent);

					// A dialog that cannot be cancelled by back or an outside touch, showing the
					// download in kilobytes, given to DownloadAppService to update.
					pd = new ProgressDialog(getActivity());
					pd.setCancelable(false);
					pd.setCanceledOnTouchOutside(false);
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setMessage(getString(R.string.lb_down_new_apk_ing));
					pd.setProgressNumberFormat("%dKB / %dKB");
					pd.show();
					DownloadAppService update = new DownloadAppService(version.getVer(), getActivity(), pd);
					update.execute();
				}
			}
			isLoading = false;
		}
	};

	/**
	 * Routes row clicks by view id; each case opens its screen and records the tap with
	 * ClickActionTraceService.
	 */
	class TabOnClickListener implements android.view.View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_mine_wallet:	//我的钱包收益
				// The wallet and order rows work only with a profile that has the matching URL,
				// and the token is appended straight after it; otherwise a tap does nothing.
				if(login!=null&&!StringUtils.isEmpty(login.getWurl())){
					Intent intent=new Intent(getActivity(),MyWalletWebAct.class);
					intent.putExtra("url", login.getWurl() + LoginDao.getToken(mApp.db));
					startActivity(intent);


					final Intent intent2 = new Intent(getActivity(), ClickActionTraceService.class);
					intent2.putExtra("act","TAP_ME");
					intent2.putExtra("ext","wdjf");
					getActivity().startService(intent2);
				}
				break;
			case R.id.rl_mine_order:
				if(login!=null&&!StringUtils.isEmpty(login.getOurl())){
					Intent intent=new Intent(getActivity(),MineOrderAct.class);
					intent.putExtra("url", login.getOurl() + LoginDao.getToken(mApp.db));
					intent.putExtra("title",getString(R.string.lb_my_order));
					intent.putExtra("orderType",MineOrderAct.ORDERTYPE_BUYER);
					startActivity(intent);

					final Intent intent2 = new Intent(getActivity(), ClickActionTraceService.class);
					intent2.putExtra("act","TAP_ME");
					intent2.putExtra("ext","wddd");
					getActivity().startService(intent2);
				}
				break;
			// Setting and contacts need no profile and always open their screens.
			case R.id.rl_mine_setting: // 设置
				Intent intent3=new Intent(getActivity(),SettingAct.class);
				startActivity(intent3);

				final Intent intent2 = new Intent(getActivity(), ClickActionTraceService.class);
				intent2.putExtra("act","TAP_ME");
				intent2.putExtra("ext","sz");
				getActivity().startService(intent2);
				break;

			case R.id.rl_mine_contacts:

				startActivity(new Intent(getActivity(), ContactsAct.class));

				final Intent intent4 = new Intent(getActivity(), ClickActionTraceService.class);
				intent4.putExtra("act","TAP_ME");
				intent4.putExtra("ext","txl");
				getActivity().startService(intent4);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One class for all three dialog options; each one closes the dialog first, then runs its
	 * action.
	 */
	public class AlertDialogOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_return: // 返回
				if (myDialog != null)
					myDialog.dismiss();
				break;
			case R.id.tv_photograph:
				// Closes the dialog before the permission check, so a denied permission also
				// closes it.
				if (myDialog != null)
					myDialog.dismiss();
				// 启动本地照相机的Activity，需要处理返回的图片
				doPickPhotoFromCamera();

				break;
			case R.id.tv_album: // 调用相册
				if (myDialog != null)
					myDialog.dismiss();
				doPickPhotoFromAlbum();
				break;

			default:
				break;
			}
		}
	}

}
