/*
 * Runs the main group-list screen. It shows the groups stored in the local database in a
 * RecyclerView and keeps that list in step with in-process broadcasts. It also hosts a navigation
 * drawer, an add-menu popup, permission prompts, an update dialog and an ad screen. onCreate
 * builds the views and registers the receivers; onResume reloads the user and then posts showData,
 * which either gets a token and tourist list or reads local rows into groupList through
 * GetLocalDataThread. Broadcasts that carry a gno go through didUpdateUI, which picks a placement
 * routine for live rows (tp "25" with beMineLive 1), pinned rows or other rows. hideGnos mirrors
 * the server's hidden-group list and is applied by marking those rows inactive before each local
 * read.
 */
package com.renrono.yxapp.full.act.follow;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.AdAct;
import com.renrono.yxapp.full.act.BaseFragmentAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.contact.addfriend.AddFriendsAct;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.act.liveroom.CreateLrChatAct;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.setting.BindPhoneActivity;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.qrc.RichScanAct;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.app.AppManager;
import com.renrono.yxapp.full.app.DownloadAppService;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.SuperGpModelDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.SyGgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.func.installapp.DownloadMyAppService;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.GroupHideResp;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.model.group.SuperGpModel;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.mine.UnHdlerOrderNum;
import com.renrono.yxapp.full.model.redpaper.RedpaperCoin;
import com.renrono.yxapp.full.model.update.UpdateVersion;
import com.renrono.yxapp.full.receiver.NetWorkStateReceiver;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.GroupLastMsgService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.LivingActionTraceService;
import com.renrono.yxapp.full.service.LocatedFromAmapService;
import com.renrono.yxapp.full.service.LogActionSyncService;
import com.renrono.yxapp.full.service.MsgBtnStateBizService;
import com.renrono.yxapp.full.service.MsgBtnStatePublicBizService;
import com.renrono.yxapp.full.service.MsgBtnStateService;
import com.renrono.yxapp.full.service.UpdateAdOnceService;
import com.renrono.yxapp.full.service.UpdateUserProfileService;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Clicks on the toolbar views and the drawer header views all arrive in onClick, while popup-menu
 * rows and list rows get their own listener objects. Most state lives in fields shared between
 * lifecycle callbacks, network callbacks and LocalReceive.
 */
public class FollowAct extends BaseFragmentAct implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the tag argument of the progress helpers, which do not
     * read it.
     */
    public static final String TAG = "group";
    private LocalReceive localReceiver;
    /**
     * Backing list handed to FollowGpListAdapter in initView. Edits only show after
     * mAdapter.notifyDataSetChanged, so every code path that changes it calls notify right after.
     * Rows are matched by gno, and reloadListData keeps only the first row for each gno.
     */
    private List<SyLR> groupList = new ArrayList<>();
    /**
     * Gnos that the server reports as hidden. showData and reloadListData mark these rows inactive
     * before reading from the database. The server's reply in getGroupHideData, saveGroupHideData
     * and deleteAndSaveGroupHideData replaces the list's contents.
     */
    private List<String> hideGnos = new ArrayList<>();
    private FollowGpListAdapter mAdapter;
    /**
     * True while getLoginToken's token and tourist-list requests run. showData's anonymous branch
     * checks it so that a second tourist load does not start in the meantime. Every callback path
     * in getLoginToken sets it back to false.
     */
    private boolean isLoadingGroup = false;
    private Context mContext;
    private AlertDialog aDialog;
    /**
     * Row chosen by a tap. enterChatAct reads it, so it has to be set before that call.
     */
    private SyLR chooseGp;

    /**
     * Set by the first back press in onExit and cleared again 2000 ms later. A second press inside
     * that window leaves the app.
     */
    private boolean isExit = false;
    private MyProgressDialog myProgressDialog;
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Rebuilt on every showItemMenu call. The row listeners in initItem dismiss whichever window
     * is current at click time.
     */
    private PopupWindow pw;
    private ProgressDialog pd;
    private AlertDialog updateVersionDialog;
    private FilterViewHolder fvh;
    /**
     * Version picked in the update dialog. It is kept so that the storage-permission result with
     * request code 2 can start the download once permission is granted.
     */
    private String apkVersion;
    private DownloadMyAppService.DownloadBinder mDownloadBinder;
    /**
     * Makes uploadMapData schedule LogActionSyncService only once per activity instance.
     */
    private boolean isAsyncLog = false;
    /**
     * Becomes true once uploadMapData finds a recent location whose beCn is "Y". After that,
     * onResume no longer uploads the location or starts LivingActionTraceService for this
     * instance.
     */
    private boolean isChecked = false;

    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.lv_group)
    RecyclerView lv_group;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;
    @BindView(R.id.iv_head_left)
    RoundAngleFImageView iv_head_left;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.ll_no_network)
    LinearLayout ll_no_network;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.iv_recomment)
    ImageView iv_recomment;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;

    //抽屉
    @BindView(R.id.activity_dl)
    DrawerLayout activity_dl;
    @BindView(R.id.follow_nav)
    NavigationView follow_nav;
    @BindView(R.id.iv_new)
    ImageView iv_new;
    private ImageView iv_order_new;
    private ImageView iv_contact_new;


    private RoundAngleFImageView iv_nav_head;
    private TextView tv_nav_nm;
    private TextView iv_nav_bind_phone;
    private TextView tv_wallet;
    private TextView tv_ver;

    private View filterContentView;
    private View headerView;
    private LinearLayoutManager mLayoutManager;

    private LoginResponse loginResponse;
    /**
     * Token type from the stored login, where "anony" marks an anonymous session. The drawer,
     * badges and add-menu need a non-null value other than "anony". The menu rows send everything
     * else, null included, to LoginAct. iv_head_left sends only an explicit "anony" to LoginAct.
     */
    private String token_type;
    public LoginUser user;

    private static final String SY_TOKEN_API = "/passport/anony/token";
    private static final String SY_TOP_API = "/god/group/121515";

    /**
     * Result handler for the push alias call made in onResume and getLoginToken. Code 0 is only
     * logged. Code 6002, which the log text describes as a timeout, schedules a retry. Any other
     * code is logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // The retry reloads the login 5000 ms later rather than reusing the alias
                    // argument, so it uses whatever push id is stored at that moment. It passes
                    // this same callback again, so repeated 6002 results keep retrying every 5000
                    // ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
                            if (loginReponse != null && loginReponse.getPush_id() != null) {
                                JPushInterface.setAliasAndTags(MyApp.getContext(), loginReponse.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }
                        }
                    }, 5000);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
    private String new_user;


    /**
     * Sets up the views and receivers, starts hide-list and wallet requests when a login is
     * stored, and asks for notification, storage and location access in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.act_main_follow);
        ButterKnife.bind(this, this);

        // 开启窗口硬件加速
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // These extras steer popAd in onResume. The ad can pop only when islogin is empty and ad
        // is absent, and a non-null noAd stops the ad screen from starting even when an ad is
        // found.
        ad = getIntent().getStringExtra("ad");
        islogin = getIntent().getStringExtra("islogin");
        noAd = getIntent().getStringExtra("noAd");
        new_user = getIntent().getStringExtra("new_user");
        initView();

        // Both requests below only start when a login is already stored. Later logins reach them
        // through the ACTION_GROUP_TOURIST_LOGIN broadcast.
        loginResponse = LoginDao.getLoginInfo(mApp.db);
        if (loginResponse != null) {
            getGroupHideData();
            getWelletLeft();
        }

        // The prompt appears when no date is stored under NO_PERMISSION_NOTIFICATION_TIME or the
        // stored date is not today. Today's date is then saved, so while notifications stay off
        // the dialog shows on the first creation of each day.
        if (!isNotificationEnabled(mContext)) {
            String notificationTime = SyConfigDao.getData(mApp.db, "NO_PERMISSION_NOTIFICATION_TIME");
            if (notificationTime == null || (notificationTime!=null && !DateUtil.isToday(notificationTime))) {
                mApp.no_permission_nofication = true;
                toPermissionSettingDialog(mContext, getString(R.string.lb_notification_permmision));
                AppConfig config = new AppConfig();
                config.setConfKey("NO_PERMISSION_NOTIFICATION_TIME");
                config.setConfVal(DateUtil.getToday());
                SyConfigDao.save(mApp.db,config);
            }
        }

        // Storage is checked first. Location is only checked when storage is already granted, and
        // on Android M and later each missing group gets a runtime request with code 122 or 128.
        // Below M a settings dialog appears instead.
        if (!MyAlbumAct.checkReadPermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                this.requestPermissions(permissions, 122);
            } else {
                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
            }
        } else {
            if (!LocatedFromAmapService.checkLocationPermission(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    this.requestPermissions(permissions, 128);
                } else {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_location));
                }
            }
            // The update check, and through it the location and ad services, only start here when
            // storage access was already granted at creation. The result for request 122 only
            // resumes push and does not call this.
            didCheckUpdate();
        }

    }

    /**
     * Builds every view-side piece in one pass: the badge text, the reusable dialog and popup
     * content, click handlers, the adapter, the blinking arrow, both broadcast receivers, and a
     * profile refresh service.
     */
    private void initView() {

        iv_right.setImageResource(R.drawable.ic_nav_add);
        // nextInt(3) returns 0 to 2, so the badge shows 1, 2 or 3.
        Random random = new Random();
        int s = random.nextInt(3) + 1;
        tv_num.setText(s + "");

        // Created once and reused by every long press. Each use calls show and then sets the
        // content view again, so the click handlers are attached anew each time.
        aDialog = new AlertDialog.Builder(mContext).create();

        // Inflated once and handed to every PopupWindow that showItemMenu builds, so the holder
        // and listeners from initItem stay valid for each new window.
        filterContentView = LayoutInflater.from(mContext).inflate(R.layout.group_type_menu, null);
        initItem(filterContentView);

        // 没网络
        if (!mApp.isNetworkConnected()) {
            ll_no_network.setVisibility(View.VISIBLE);
        } else {
            ll_no_network.setVisibility(View.GONE);
        }

        // 点击事件
        iv_right.setOnClickListener(this);
        iv_head_left.setOnClickListener(this);
        iv_recomment.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        // 设置菜单点击事件
        headerView = follow_nav.getHeaderView(0);
        follow_nav.setNavigationItemSelectedListener(new MyOnNavigationItemSelectedListener());
        headerView.findViewById(R.id.iv_nav_head).setOnClickListener(this);
        headerView.findViewById(R.id.menu_friend).setOnClickListener(this);
        headerView.findViewById(R.id.menu_action).setOnClickListener(this);
        headerView.findViewById(R.id.menu_hit).setOnClickListener(this);
        headerView.findViewById(R.id.menu_wallet).setOnClickListener(this);
        headerView.findViewById(R.id.menu_charge).setOnClickListener(this);
        headerView.findViewById(R.id.menu_oder).setOnClickListener(this);
        headerView.findViewById(R.id.menu_setting).setOnClickListener(this);
        headerView.findViewById(R.id.iv_nav_bind_phone).setOnClickListener(this);
        headerView.findViewById(R.id.tv_ver).setOnLongClickListener(new SettingOnLongListener());
        iv_contact_new = (ImageView) headerView.findViewById(R.id.iv_contact_new);
        iv_order_new = (ImageView) headerView.findViewById(R.id.iv_order_new);
        iv_nav_bind_phone = (TextView) headerView.findViewById(R.id.iv_nav_bind_phone);
        iv_nav_head = (RoundAngleFImageView) headerView.findViewById(R.id.iv_nav_head);
        tv_nav_nm = (TextView) headerView.findViewById(R.id.tv_nav_nm);
        tv_wallet = (TextView) headerView.findViewById(R.id.tv_wallet);
        tv_ver = (TextView) headerView.findViewById(R.id.tv_ver);
        // getVersion returns null when the package lookup fails; in that case the version label
        // keeps its layout text.
        if (!StringUtils.isEmpty(getVersion())) {
            tv_ver.setText(getString(R.string.lb_app_version, getVersion()));
        }

        mLayoutManager = new LinearLayoutManager(mContext);
        lv_group.setLayoutManager(mLayoutManager);
        mAdapter = new FollowGpListAdapter(mApp, mContext, groupList);
        lv_group.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MyOnItemClickListener());

        // A 500 ms fade from full to zero in REVERSE mode, repeated forever, so one fade out and
        // back takes 1000 ms.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);//1s闪烁一次
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);//无限次
        animation.setRepeatMode(Animation.REVERSE);

        iv_action_arrow.setAnimation(animation);

        // Registered with LocalBroadcastManager, so only broadcasts sent in this process reach it.
        // Actions without their own branch in LocalReceive, such as ACTION_GROUP_UPDATE,
        // ACTION_GROUP_INACTIVE, ACTION_SY_CLICK and the top actions, fall through to its last
        // branch and reach didUpdateUI with the intent's gno.
        localReceiver = new LocalReceive();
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
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA");
        // This action has no package prefix and must match the string that checkOrderData
        // broadcasts, which this receiver also handles.
        localFilter.addAction("ACTION_GOODS_ORDER_UNHANDLER");

        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_MAIN_AD");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");

        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");


        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, localFilter);

        // Registered on the activity context for system connectivity and Wi-Fi changes; onDestroy
        // unregisters it.
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(netWorkStateReceiver, filter);

        // The profile refresh gets the current stored token, which may be null before any login.
        Intent updateProfile = new Intent(mContext, UpdateUserProfileService.class);
        updateProfile.putExtra("token", LoginDao.getToken(ViewHolderUtils.getDb()));
        mContext.startService(updateProfile);
    }

    /**
     * Returns the installed versionName, or null when the lookup throws; the error is only
     * printed.
     */
    private String getVersion() {
        PackageInfo info = null;
        String versionName = null;
        try {
            PackageManager manager = getPackageManager();
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * When the row has unread messages, the read count is stored and other screens are told by
     * broadcast to drop that group's new-message marker. Only then is the room opened.
     */
    private void enterChatAct() {
        // 进入群聊
        if (chooseGp.getUnRead() > 0) {
            GpDao.updateReadCountGroup(mApp.db, chooseGp.getGno());
            // 通知移除该群的新消息提示
            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE");
            intent.putExtra("gno", chooseGp.getGno());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        LoadChatDataUtils.enterRoom(mContext, chooseGp.getGno());
    }

    /**
     * Routes clicks from the toolbar and the drawer header. Drawer rows only start activities
     * through IntentUtils, and several of them pass the user loaded by reloadLoginUer, which may
     * be null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Same camera flow as the popup's scan row. Request code 321 is handled in
                // onRequestPermissionsResult, which opens RichScanAct once access is granted.
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.CAMERA};
                        this.requestPermissions(permissions, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    Intent intent = new Intent(mContext, RichScanAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_right:
                showItemMenu();
                break;

            case R.id.ll_commemnnt:
                IntentUtils.enterActionView(mContext, ll_commemnnt);
                break;
            //跳转到我的个人资料
            case R.id.iv_nav_head:
                IntentUtils.enterInfo(mContext, user);
                break;
            //跳转到绑定手机号界面
            case R.id.iv_nav_bind_phone:
                Intent bindIntent = new Intent(mContext, BindPhoneActivity.class);
                startActivity(bindIntent);
                break;
            //跳转到联系人
            case R.id.menu_friend:
                IntentUtils.enterContact(mContext);
                break;
            case R.id.menu_action:
                IntentUtils.enterAction(mContext);
                break;
            // 跳转到点赞
            case R.id.menu_hit:
                IntentUtils.enterHit(mContext);
                break;
            //跳转到钱包
            case R.id.menu_wallet:
                IntentUtils.enterWallet(mContext, user);
                break;
            //跳转至充值界面
            case R.id.menu_charge:
                IntentUtils.enterCharge(mContext);
                break;
            //跳转至订单
            case R.id.menu_oder:
                IntentUtils.enterOrder(mContext, user);
                break;
            //设置
            case R.id.menu_setting:
                IntentUtils.enterSetting(mContext);
                break;
            //抽屉的打开和关闭
            case R.id.iv_head_left:
                // An explicit "anony" token opens LoginAct. Any other value, null included,
                // toggles the drawer.
                if (!StringUtils.isEmpty(token_type)&&"anony".equals(token_type)){
                    mContext.startActivity(new Intent(mContext, com.renrono.yxapp.full.act.login.LoginAct.class));
                }else {
                    if (activity_dl.isDrawerOpen(follow_nav)) {
                        activity_dl.closeDrawer(follow_nav);
                    } else {
                        activity_dl.openDrawer(follow_nav);
                    }
                }
                break;
            case R.id.iv_recomment:
                // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                tv_num.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Closes the drawer for any menu item and returns true so the item shows as selected; no
     * item-specific action runs here.
     */
    private class MyOnNavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            activity_dl.closeDrawer(follow_nav);
            // 返回 true 表示该项显示为选中
            return true;
        }

    }


    /**
     * Chooses how the list gets filled after onResume. Hidden rows are marked inactive first. A
     * missing token starts getLoginToken. Otherwise stored rows are read through
     * GetLocalDataThread, or fetched from the server when the table is empty.
     */
    private void showData() {
        if (hideGnos != null && hideGnos.size() > 0) {
            for (int i = 0; i < hideGnos.size(); i++) {
                GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
            }
        }

        if (LoginDao.getToken(mApp.db) == null) {
            getLoginToken();
        } else {
            // 本地读取数据
            List<SyLR> rs = GpDao.findSyGp(mApp.db);

            // Anonymous session: when there are no local rows, the tourist list is fetched unless
            // getLoginToken is already loading it. The progress dialog closes on both outcomes.
            if (token_type != null && "anony".equals(token_type)) {
                if (rs != null && rs.size() > 0) {
                    new Thread(new GetLocalDataThread()).start();
                } else if ((rs == null) || (rs != null && rs.size() == 0)) {
                    if (!isLoadingGroup) {
                        showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
                        FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                            @Override
                            public void onSuccess(SyLrResp data) {
                                new Thread(new GetLocalDataThread()).start();
                                disMyProgress(TAG);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                disMyProgress(TAG);
                            }
                        });
                    }
                }

            } else {
                // 如果本地数据为空
                if (rs != null && rs.size() > 0) {
                    new Thread(new GetLocalDataThread()).start();
                } else if ((rs == null) || (rs != null && rs.size() == 0)) {
                    // load data
                    showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
                    FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                        @Override
                        public void onSuccess(SyLrResp data) {
                            new Thread(new GetLocalDataThread()).start();
                            // 加载信息
                            Intent groupIntent = new Intent(mContext, GroupReceiveService.class);
                            groupIntent.putExtra("load", "Y");
                            mContext.startService(groupIntent);
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // 加载信息
                            Intent groupIntent = new Intent(mContext, GroupReceiveService.class);
                            groupIntent.putExtra("load", "Y");
                            mContext.startService(groupIntent);
                        }
                    });
                }
            }
            // Last-message refresh only starts when a token existed at the check above.
            loadGpNews();
        }
    }

    /**
     * Hidden gnos are marked inactive first, so the rows read next reflect the hide list. When the
     * query returns nothing, groupList is left as it was, not cleared. This runs on the main
     * thread, posted from GetLocalDataThread and called directly from deleteAndSaveGroupHideData.
     */
    private void reloadListData() {
        if (hideGnos != null && hideGnos.size() > 0) {
            for (int i = 0; i < hideGnos.size(); i++) {
                GpDao.updateInactiveGroup(mApp.db, hideGnos.get(i));
            }
        }

        List<SyLR> rs = GpDao.findSyGp(mApp.db);
        if (rs != null && rs.size() > 0) {
            groupList.clear();
            groupList.addAll(rs);

            // Removes later rows that repeat an earlier gno, scanning from the end so that
            // removals do not shift unscanned indexes. Example gnos [A,B,A,C,B]: with i=0 the A at
            // index 2 goes, giving [A,B,C,B]; with i=1 the last B goes, giving [A,B,C]. Rows with
            // a null gno are never removed.
            try {
                for (int i = 0; i < groupList.size() - 1; i++) {
                    for (int j = groupList.size() - 1; j > i; j--) {
                        if (groupList.get(j).getGno() != null) {
                            if (groupList.get(j).getGno().equals(groupList.get(i).getGno())) {
                                groupList.remove(j);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes token_type, drawer lock, avatars, name and the bind-phone link from the database.
     * When the stored login or its type is missing, token_type keeps its previous value.
     */
    private void reloadLoginUer() {
        loginResponse = LoginDao.getLoginInfo(mApp.db);
        if (loginResponse != null && loginResponse.getToken_type() != null) {
            token_type = loginResponse.getToken_type();
        }
        // Logged-in users can swipe the drawer open. With "anony" or no token type it stays
        // closed.
        if (token_type != null && (StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
            activity_dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            activity_dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        user = UserProfileDao.getLoginUserInfo(mApp.db);
        if (user != null && user.getImg() != null) {
            ImageLoader.getInstance().displayImage(user.getImg(), iv_head_left, ImageUtil.getImageOptionsInstance());
        } else {
            iv_head_left.setImageResource(R.drawable.icon_follow_nav_head);
        }
        if (user != null && user.getImg() != null) {
            ImageLoader.getInstance().displayImage(user.getImg(), iv_nav_head, ImageUtil.getImageOptionsInstance());
        }
        if (user != null && user.getNm() != null) {
            tv_nav_nm.setText(user.getNm());
        }
        // The bind-phone link shows when a user exists and the phone is empty or not a valid
        // mobile number. With no user both sides are false, so the link is hidden.
        if (user != null && StringUtils.isEmpty(user.getMp())||(user != null && !StringUtils.isMobilePhone(user.getMp()))) {
            iv_nav_bind_phone.setVisibility(View.VISIBLE);
        } else {
            iv_nav_bind_phone.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the red dots for a logged-in session. Example: orderCnt 0 and friendCnt 2 give a
     * visible iv_new, a hidden order dot and a visible contact dot. In an anonymous session, or
     * with no token type, only iv_new is shown, and always.
     */
    private void updateMsgWithRed(int orderCnt, int friendCnt) {
        if (token_type != null && (StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
            if (orderCnt + friendCnt > 0) {
                iv_new.setVisibility(View.VISIBLE);
            } else {
                iv_new.setVisibility(View.INVISIBLE);
            }

            if (orderCnt > 0) {
                iv_order_new.setVisibility(View.VISIBLE);
            } else {
                iv_order_new.setVisibility(View.INVISIBLE);
            }

            if (friendCnt > 0) {
                iv_contact_new.setVisibility(View.VISIBLE);
            } else {
                iv_contact_new.setVisibility(View.INVISIBLE);
            }
        } else {
            iv_new.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载最新消息
     */
    private void loadGpNews() {
        Intent msgIntent = new Intent(mContext, GroupLastMsgService.class);
        mContext.startService(msgIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Runs on every return to the screen. Because showData is only posted, reloadLoginUer below
     * has already set token_type by the time showData reads it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Clears the app's activity stack as AppManager keeps it, with this screen in front.
        AppManager.getAppManager().clearActivityStack();
        // isAd limits the ad to one attempt per activity instance. The attempt needs islogin to be
        // null or empty and no ad extra.
        if (!isAd && (StringUtils.isEmpty(islogin) || (islogin == null)) && (ad == null)) {
            isAd = true;
            popAd();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showData();
            }
        }, 300);

        reloadLoginUer();

        // Sets the push alias from the stored push id on each resume and clears shown
        // notifications, as onStop does.
        LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
        if (loginReponse != null && loginReponse.getPush_id() != null) {
            JPushInterface.setAliasAndTags(MyApp.getContext(), loginReponse.getPush_id(), null, mAliasCallback);
            JPushInterface.clearAllNotifications(mContext);
        }
        // 是否更新订单状态
        checkOrderData();

        // Contacts are only fetched when the local contacts table is empty.
        if (ContactDao.getAllContactsCount(mApp.db) == 0) {
            startService(new Intent(this, FriendsReceiveService.class));
        }

        uploadMapData();
        getMsgReplyCount();
        if (loginResponse != null) {
            getWelletLeft();
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Clears notifications again and ends the analytics session that onResume opened.
     */
    @Override
    protected void onStop() {
        super.onStop();
        JPushInterface.clearAllNotifications(mContext);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The video player gets the first chance at any key. The back key then goes to onExit's
     * double-press exit instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (JCVideoPlayer.backPress()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unregisters both receivers that initView registered, closes the long-press dialog and the
     * progress dialog, and stops the location service started by didCheckUpdate or
     * startOtherService.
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

        disMyProgress(TAG);

        stopService(new Intent(mContext, LocatedFromAmapService.class));
    }

    /**
     * The video player can consume back, for example to leave full screen, before the default
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }

        super.onBackPressed();
    }


    /**
     * 展示PopupWindow
     */
    public void showItemMenu() {
        // A new window is built over the shared filterContentView on every call. Being focusable
        // with outside touch enabled, it closes on a touch outside, and the dismiss listener then
        // undoes the 0.5 dimming.
        pw = new PopupWindow(filterContentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);

        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.cartoon_right));

        backgroundAlpha(0.5f);
        pw.setOnDismissListener(new PoponDismissListener()); //添加pop窗口关闭事件
        pw.setAnimationStyle(R.style.AnimationFade_Right);//动画
        // showAsDropDown   (View anchor, int xoff, int yoff) :
        // Popup will drop directly below the view given as the first argument.

        pw.showAsDropDown(iv_right, -40, -5);
    }

    //设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public class PoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Holds the popup rows found once in initItem. Only the four LinearLayout rows get click
     * listeners.
     */
    public class FilterViewHolder {
        TextView tv_launch_group;
        TextView tv_add_friend;
        TextView tv_my_scan;
        TextView tv_enter_broadcast_room;

        LinearLayout ll_enter_broadcast_room;
        LinearLayout ll_launch_group;
        LinearLayout ll_add_friend;
        LinearLayout ll_my_scan;

        ImageView iv_welcome;
        ImageView iv_hint_create_group;
        ImageView iv_hint_add_friend;
    }

    /**
     * Wires the popup rows. The create-room, create-group and add-friend rows need a non-null
     * token type other than "anony" and otherwise open LoginAct. The scan row needs the camera
     * permission.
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

        // In both branches the popup is closed after the new activity starts.
        fvh.ll_enter_broadcast_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token_type != null && (StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
                    Intent intent = new Intent(mContext, CreateLrAct.class);
                    startActivity(intent);
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                } else {
                    startActivity(new Intent(mContext, com.renrono.yxapp.full.act.login.LoginAct.class));
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            }
        });

        fvh.ll_launch_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token_type != null && (StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
                    if (pw != null && pw.isShowing()) {
                    }
                    Intent intent = new Intent(mContext, CreateLrChatAct.class);
                    startActivity(intent);
                    pw.dismiss();
                } else {
                    startActivity(new Intent(mContext, com.renrono.yxapp.full.act.login.LoginAct.class));
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                }

            }
        });

        // 添加朋友
        fvh.ll_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token_type != null && (StringUtils.isEmpty(token_type)||!"anony".equals(token_type))) {
                    if (pw != null && pw.isShowing()) {
                    }
                    Intent intent = new Intent(mContext, AddFriendsAct.class);
                    startActivity(intent);
                    pw.dismiss();
                } else {
                    startActivity(new Intent(mContext, com.renrono.yxapp.full.act.login.LoginAct.class));
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            }
        });

        // Closes the popup before asking for the camera, so the permission dialog or settings
        // prompt is not shown under it.
        fvh.ll_my_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
                if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.CAMERA};
                        FollowAct.this.requestPermissions(permissions, 321);
                    } else {
                        toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                    }
                } else {
                    Intent intent = new Intent(mContext, RichScanAct.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Handles taps and long presses on list rows by position, and then works on the first row in
     * groupList that has the same gno.
     */
    private class MyOnItemClickListener implements FollowGpListAdapter.OnItemOnClickListener {

        @Override
        public void onItemOnClick(View view, int pos) {
            // The pressed row is only used for its gno. If duplicates remain, the first matching
            // row becomes chooseGp.
            SyLR syLR = groupList.get(pos);
            final String gno = syLR.getGno();


            if (gno != null && groupList != null && groupList.size() > 0) {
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

                // 群组存在
                chooseGp = gp;
                enterChatAct();
            }
        }

        /**
         * Acts on the first list entry with the pressed gno.
         */
        @Override
        public void onItemLongOnClick(View view, int position) {
            if (groupList.size() > 0 && groupList.size() > 0) {
                SyLR syLR = groupList.get(position);
                final String gno = syLR.getGno();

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

                if (gp != null) {
                    // Rows with tp "99" open no dialog on a long press.
                    if ("99".equals(gp.getTp())) {
                        return;
                    }

                    // show must come before setContentView on the window, because the window
                    // content is only set up once the dialog is showing.
                    aDialog.show();
                    aDialog.getWindow().setContentView(R.layout.dialog_group_top_delete);
                    aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView tv_top = (TextView) aDialog.getWindow().findViewById(R.id.tv_top);
                    TextView tv_del = (TextView) aDialog.getWindow().findViewById(R.id.tv_del);
                    View tv_del_local_line = (View) aDialog.getWindow().findViewById(R.id.tv_del_local_line);

                    // Visibility and the pin label follow the pressed row, while the actions below
                    // change gp, the first row with the same gno.
                    if (syLR.getBeMineLive() == 1 || (token_type != null && "anony".equals(token_type))) {
                        tv_top.setVisibility(View.GONE);
                        tv_del_local_line.setVisibility(View.GONE);
                    } else {
                        tv_top.setVisibility(View.VISIBLE);
                        tv_del_local_line.setVisibility(View.VISIBLE);
                    }

                    // The tag holds the current pin state, so a click flips it: "Y" becomes
                    // unpinned and "N" becomes pinned.
                    if (syLR.getIsTop() != null && "Y".equals(syLR.getIsTop())) {
                        tv_top.setText(getString(R.string.lb_cancel_top));
                        tv_top.setTag("Y");
                    } else {
                        tv_top.setText(getString(R.string.lb_to_top));
                        tv_top.setTag("N");
                    }

                    // Writes the new pin state to gp and the database through updateTop, then runs
                    // didUpdateUI with ACTION_GROUP_UPDATE. That reads the row back and moves it
                    // to the pinned area or back among the other rows.
                    tv_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String isTop = (String) v.getTag();
                            if (isTop != null && "Y".equals(isTop)) {
                                GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("N");
                                gp.setIsTop("N");
                                GpDao.updateTop(mApp.db, gp.getGno(), "N");
                            } else {
                                GpDao.getSyGp(mApp.db, gp.getGno()).setIsTop("Y");
                                gp.setIsTop("Y");
                                GpDao.updateTop(mApp.db, gp.getGno(), "Y");
                            }

                            mAdapter.notifyDataSetChanged();
                            didUpdateUI(gp.getGno(), "com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");

                            if (aDialog != null && aDialog.isShowing()) {
                                aDialog.dismiss();
                            }
                        }
                    });

                    tv_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Order: the gno joins the hide list and is sent to the server, then
                            // the row is marked inactive, then the first list entry with that gno
                            // is removed.
                            saveGroupHideData(gp.getGno());

                            GpDao.updateInactiveGroup(mApp.db, gp.getGno());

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
        }
    }


    /**
     * Refreshes the adapter on the UI thread when the list has rows; with an empty list no notify
     * is sent.
     */
    public class MyThread implements Runnable {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (groupList != null && groupList.size() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Started on its own thread, but both steps are posted to the UI thread, so groupList is only
     * rebuilt there.
     */
    public class GetLocalDataThread implements Runnable {
        /**
         * reloadListData is posted to the UI thread, and the notify follows on the UI thread
         * through MyThread.
         */
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadListData();
                }
            });
            // Errors from starting the notify thread are swallowed; only non-Exception throwables
            // are printed.
            try {
                new Thread(new MyThread()).start();
            } catch (Exception e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the list once for three indexes, each the last one that matches: liveMaxPos for rows
     * with tp "25" and beMineLive 1, top for rows whose isTop is "Y", and oPos for the gno.
     * Example: [live, live, pinned, other(gno)] gives liveMaxPos 1, top 2, oPos 3.
     */
    private void didUpdateUI(final String gno, String action) {
        try {
            int oPos = -1;
            int liveMaxPos = -1;
            int top = -1;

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

            // The decision uses the stored row, not the list copy. When the database has no row
            // for gno, the list is left unchanged for every action.
            SyLR updateOne = GpDao.getSyGp(mApp.db, gno);
            if (updateOne != null) {
                // Live rows are checked first. Pinned rows only count when beMineLive is 0.
                // Everything else goes to handleGroup with both boundary indexes.
                if ("25".equals(updateOne.getTp()) && 1 == updateOne.getBeMineLive()) {
                    handleLiveGroup(gno, action, oPos, updateOne);
                } else if (!StringUtils.isEmpty(updateOne.getIsTop()) && updateOne.getIsTop().equals("Y") && updateOne.getBeMineLive() == 0) {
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
     * Keeps live rows at the head of the list, newest lt first, and only scans that leading run of
     * live rows.
     */
    private void handleLiveGroup(String gno, String action, int oPos, SyLR updateOne) {
        if (oPos >= 0) {
            // 更新
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {

                // Walks the leading live rows and stops at the first one whose lt is not newer
                // than the update. Example: live lt [90,70,50] with the updated row at index 2 now
                // at lt 80: 80>=90 fails, 80>=70 holds at index 1, so index 2 is removed and the
                // update goes in at 1, giving [90,80,70].
                int pos = 0;// 修改群为最新群
                for (pos = 0; pos < groupList.size(); pos++) {
                    SyLR firstPost = groupList.get(pos);
                    if (!"25".equals(firstPost.getTp()) || 1 != firstPost.getBeMineLive()) {
                        break;
                    }
                    long lastInvTime = updateOne.getLt();
                    long firstInvTime = firstPost.getLt();

                    if (lastInvTime >= firstInvTime) {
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
                // No live row was older, so the list row keeps its place and takes the new name,
                // time, last message, unread count and open id.
                SyLR oGp = groupList.get(oPos);
                oGp.setNm(updateOne.getNm());
                oGp.setLt(updateOne.getLt());
                oGp.setLtMsg(updateOne.getLtMsg());
                oGp.setUnRead(updateOne.getUnRead());
                oGp.setMsgOpenId(updateOne.getMsgOpenId());
                oGp.setSt("Y");

                mAdapter.notifyDataSetChanged();

            }
            // 删除
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }
            // 不活动
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }// 草稿
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }

        } else {

            // 更新
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
                int pos = 0;
                for (pos = 0; pos < groupList.size(); pos++) {
                    SyLR firstPost = groupList.get(pos);
                    if (!"25".equals(firstPost.getTp()) || 1 != firstPost.getBeMineLive()) {
                        break;
                    }
                    long lastInvTime = updateOne.getLt();
                    long firstInvTime = firstPost.getLt();
                    if (lastInvTime >= firstInvTime) {
                        groupList.add(pos, updateOne);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                groupList.add(pos, updateOne);// 修改群为最新群
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * startPos is the last live index and startPos2 the last pinned index. Removal actions drop
     * the row, and a draft only redraws.
     */
    private void handleGroup(String gno, String action, int oPos, int startPos, int startPos2, SyLR updateOne) {
        if (oPos >= 0) {
            // 更新
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
                // The row is taken out and goes back by time among the unpinned groups, as a fresh
                // load orders them (an unpinned row would otherwise meet itself first and stay).
                groupList.remove(oPos);
                // Example: oPos 2 and top 4. After removal the pinned row sits at 3, so 3 is
                // passed on.
                handleGroup(gno, action, -1, startPos, startPos2 > oPos ? startPos2 - 1 : startPos2, updateOne);
            }
            // 删除
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }
            // 不活动
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }// 草稿
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // 更新
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
                // Placement starts after the last pinned row, or after the last live row when
                // nothing is pinned; with neither it starts at 0. The row goes before the first
                // row whose lt is not newer. Example: start 2, lt values [..,..,100,60,30], new lt
                // 70: it goes in at index 3.
                int pos = 0;
                if (startPos2 >= 0) {
                    pos = startPos2 + 1;// 置顶群之后
                } else {
                    pos = startPos + 1;// 直播群之后
                }

                for (; pos < groupList.size(); pos++) {
                    SyLR firstPost = groupList.get(pos);
                    long lastInvTime = updateOne.getLt();
                    long firstInvTime = firstPost.getLt();
                    if (lastInvTime >= firstInvTime) {
                        groupList.add(pos, updateOne);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                // No older row was found, so the update is appended at the end.
                groupList.add(groupList.size(), updateOne);// 修改群为最新群
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves a pinned row to startPos+1, just after the last live row. didUpdateUI only calls this
     * when the stored isTop is "Y", so the check inside each loop holds on its first pass.
     * Example: with no live rows, startPos is -1 and the row goes to index 0.
     */
    private void handlToTop(String gno, String action, int oPos, int startPos, SyLR updateOne) {
        int pos = startPos + 1;
        if (oPos >= 0) {
            // 更新
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
                // If the row is already at startPos+1 its fields are refreshed in place. Otherwise
                // it is taken out and put back at that index.
                for (; pos < groupList.size(); pos++) {
                    SyLR firstPost = groupList.get(pos);
                    if (updateOne.getIsTop().equals("Y")) {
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

                // Only reached when startPos+1 is past the end of the list; the row at oPos is
                // then refreshed in place.
                SyLR oGp = groupList.get(oPos);
                oGp.setNm(updateOne.getNm());
                oGp.setLt(updateOne.getLt());
                oGp.setLtMsg(updateOne.getLtMsg());
                oGp.setUnRead(updateOne.getUnRead());
                oGp.setMsgOpenId(updateOne.getMsgOpenId());
                oGp.setSt("Y");
                mAdapter.notifyDataSetChanged();

            }
            // 删除
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }
            // 不活动
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_INACTIVE".equals(action)) {
                groupList.remove(oPos);
                mAdapter.notifyDataSetChanged();
            }// 草稿
            else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ".equals(action)) {
                mAdapter.notifyDataSetChanged();
            } else if ("com.renrono.yxapp.full.action.ACTION_MESSAGE_TOP_CANCLE".equals(action)) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // A pinned row not in the list goes in just after the live rows, or at the end when
            // nothing follows them.
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE".equals(action)) {
                for (pos = startPos + 1; pos < groupList.size(); pos++) {
                    if (updateOne.getIsTop().equals("Y")) {
                        // 群不在列表中，插入到直播群之后
                        groupList.add(pos, updateOne);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                groupList.add(groupList.size(), updateOne);// 修改群为最新群
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The dialog is created once, so the content text only counts on the first call. The touch
     * flag is applied on every call, and show is skipped while the activity is finishing or the
     * dialog is already visible.
     */
    public void showMyProgressWithContent(String tag, Context mContext, String content, boolean isTouch) {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(mContext, content, true);
        }
        myProgressDialog.setCanceledOnTouchOutside(isTouch);
        myProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!myProgressDialog.isShowing() && !isFinishing()) {
            myProgressDialog.show();
        }
    }

    /**
     * Safe to call repeatedly; it does nothing when no dialog was ever created.
     */
    public void disMyProgress(String tag) {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * Dispatches the local broadcasts from initView's filter. Each named action has its own
     * branch, and any other action is handed to didUpdateUI with the gno extra, posted to the main
     * thread.
     */
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH".equals(intent.getAction())) {
                reloadLoginUer();
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_TOURIST_LOGIN".equals(intent.getAction())) {
                getGroupHideData();
                loginResponse = LoginDao.getLoginInfo(mApp.db);
                if (loginResponse != null && loginResponse.getToken_type() != null) {
                    token_type = loginResponse.getToken_type();
                }
                mContext.startService(new Intent(mContext, MsgBtnStateService.class));
                mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
                mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
                getWelletLeft();
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH".equals(intent.getAction())) {
                new Thread(new GetLocalDataThread()).start();
                disMyProgress(TAG);
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_LAST_MSG_FINISH".equals(intent.getAction())) {
                new Thread(new GetLocalDataThread()).start();
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH_TOP".equals(intent.getAction())) {
                List<SuperGpModel> listSup = SuperGpModelDao.getAllWithTp(mApp.db, "topGnos");
                if (listSup != null && listSup.size() > 0) {
                    for (SuperGpModel model : listSup) {
                        SyLR dbSyLR = GpDao.getSyGp(mApp.db, model.getGno());
                        if (dbSyLR != null) {
                            GpDao.deleteGroup(mApp.db, dbSyLR.getGno());
                            dbSyLR.setIsTop("Y");
                            GpDao.saveSyGp(mApp.db, dbSyLR);
                        }
                    }
                    new Thread(new GetLocalDataThread()).start();
                    disMyProgress(TAG);
                }

                String token_type_temp = null;
                LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
                if (loginReponse != null && loginReponse.getToken_type() != null) {
                    token_type_temp = loginReponse.getToken_type();
                }

                // For any session other than an explicit "anony" one, including one with no stored
                // login, the first "defaultJumpGno" group is opened, but only if it exists
                // locally.
                if (StringUtils.isEmpty(token_type_temp)||!"anony".equals(token_type_temp)) {
                    // 进入默认跳转的群
                    List<SuperGpModel> superlist = SuperGpModelDao.getAllWithTp(mApp.db, "defaultJumpGno");
                    if (superlist != null && superlist.size() > 0) {
                        SuperGpModel model = superlist.get(0);
                        if (GpDao.isExistGp(mApp.db, model.getGno())) {
                            LoadChatDataUtils.enterRoom(mContext, model.getGno());
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_DELETE".equals(intent.getAction())) {
                final String gno = intent.getStringExtra("gno");
                if (!StringUtils.isEmpty(gno)) {
                    GpDao.deleteGroup(mApp.db, gno);
                    MsgDao.delAllMsgByGno(mApp.db, gno);

                    for (int i = 0; i < groupList.size(); i++) {
                        SyLR gp = groupList.get(i);
                        if (gp != null && gp.getGno() != null) {
                            if (gp.getGno().equals(gno)) {
                                groupList.remove(gp);
                                mAdapter.notifyDataSetChanged();

                                if (gp.getTp() != null && (gp.getTp().equals("25") || gp.getTp().equals("20"))) {
                                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                                } else {
                                    DialogUtils.showMessage(mContext, getString(R.string.lb_no_f_more));
                                }
                                return;
                            }
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_SYENGINE_NO_NET".equals(intent.getAction())) {
                ll_no_network.setVisibility(View.VISIBLE);
            } else if ("com.renrono.yxapp.full.action.ACTION_SYENGINE_NET".equals(intent.getAction())) {
                ll_no_network.setVisibility(View.GONE);
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE".equals(intent.getAction())) {
                final String gno = intent.getStringExtra("gno");
                SyLR dbSyLR = GpDao.getSyGp(x.getDb(MyApp.daoConfig), gno);

                if (dbSyLR != null) {
                    GpDao.updateActiveGroupWithGno(mApp.db, gno);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteAndSaveGroupHideData(gno);
                    }
                }, 1000);
            } else if ("com.renrono.yxapp.full.action.ACTION_COIN_CHANGE".equals(intent.getAction())) {
                getWelletLeft();
            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_CLICK".equals(intent.getAction())) {
                getWelletLeft();
            } else if ("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD".equals(intent.getAction())) {
                int cnt = (int) NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                int payNum = 0;
                int recNum = 0;
                String json = SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER");
                if (json != null) {
                    UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(json);
                    if (orderNum != null) {
                        payNum = orderNum.getPayNum();
                        recNum = orderNum.getRecNum();
                    }
                }
                if (!StringUtils.isEmpty(val)) {
                    cnt += 1;
                }
                updateMsgWithRed(recNum + payNum, cnt);
            } else if ("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM".equals(intent.getAction())) {
                int cnt = (int) NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                int payNum = 0;
                int recNum = 0;
                String json = SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER");
                if (json != null) {
                    UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(json);
                    if (orderNum != null) {
                        payNum = orderNum.getPayNum();
                        recNum = orderNum.getRecNum();
                    }
                }
                if (!StringUtils.isEmpty(val)) {
                    cnt += 1;
                }
                updateMsgWithRed(recNum + payNum, cnt);
            } else if ("ACTION_GOODS_ORDER_UNHANDLER".equals(intent.getAction())) {
                int cnt = (int) NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                int payNum = 0;
                int recNum = 0;
                String json = SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER");
                if (json != null) {
                    UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(json);
                    if (orderNum != null) {
                        payNum = orderNum.getPayNum();
                        recNum = orderNum.getRecNum();
                    }
                }
                if (!StringUtils.isEmpty(val)) {
                    cnt += 1;
                }
                updateMsgWithRed(recNum + payNum, cnt);
            } else if ("com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA".equals(intent.getAction())) {
                LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
                if (locationData != null) {
                    Log.i("group", "传位置" + locationData.getStreet());
                    RequestParams reqParams = new RequestParams(
                            getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
                    reqParams.addBodyParameter("lng", String.valueOf(locationData.getLng()));
                    reqParams.addBodyParameter("lat", String.valueOf(locationData.getLat()));
                    reqParams.addBodyParameter("street", locationData.getStreet());
                    reqParams.addBodyParameter("city", locationData.getCity());
                    reqParams.addBodyParameter("prov", locationData.getProv());
                    reqParams.addBodyParameter("state", locationData.getCty());
                    HttpUtil.getInstance().HttpPost(reqParams, null, null);
                }

            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                    if (!StringUtils.isEmpty(head)) {
                        ll_commemnnt.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(cnt) > 9999) {
                            tv_comment_msg.setText("9999+条新消息");
                        } else {
                            tv_comment_msg.setText(cnt + "条新消息");
                        }


                        ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE".equals(intent.getAction())) {
                long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
                if (cnt <= 0 && StringUtils.isEmpty(val)) {
                    iv_contact_new.setVisibility(View.INVISIBLE);
                } else {
                    iv_contact_new.setVisibility(View.VISIBLE);
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_BAND_PHONE_FINISH".equals(intent.getAction())) {
                reloadLoginUer();
            } else {
                final String gno = intent.getStringExtra("gno");
                final String action = intent.getAction();

                if (gno == null || gno.length() == 0) {
                } else {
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
     * The server returns hidden gnos as one comma-separated string. With a comma, the local list
     * is replaced by the split values. Without one, it is replaced by the single value. Example:
     * "a,b" gives [a, b]; then "c" turns it into [c]. On success the list is rebuilt either way; on
     * failure nothing changes.
     */
    public void getGroupHideData() {
        FollowUtils.getGroupHideData(mContext, new ActionCallbackListener<GroupHideResp>() {
            @Override
            public void onSuccess(GroupHideResp data) {
                // 隐藏的群组
                if (data.getGnos() != null) {
                    if (data.getGnos().indexOf(",") > -1) {
                        String[] ss = data.getGnos().split(",");
                        if (ss != null && ss.length > 0) {
                            hideGnos.clear();
                            for (int i = 0; i < ss.length; i++) {
                                hideGnos.add(ss[i]);
                            }
                        }
                    } else {
                        hideGnos.clear();
                        hideGnos.add(data.getGnos());
                    }
                }
                // The list is rebuilt after every reply, and because showData and reloadListData
                // mark hideGnos rows inactive first, the new hide list takes effect on that
                // rebuild.
                new Thread(new GetLocalDataThread()).start();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Does nothing when gno is already in hideGnos. Otherwise gno is added before the request is
     * sent; if the request fails it is taken out again and the group shows again.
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
            String gnoStr = "";

            // The new gno joins the list before sending, and the whole list is sent joined by
            // commas. Example: [a,b] plus c sends "a,b,c".
            hideGnos.add(gno);
            for (int i = 0; i < hideGnos.size(); i++) {
                if (i == 0) {
                    gnoStr = hideGnos.get(i);
                } else {
                    gnoStr = gnoStr + "," + hideGnos.get(i);
                }
            }
            FollowUtils.saveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
                @Override
                public void onSuccess(GroupHideResp data) {
                    // A successful reply replaces the local list with what the server returns.
                    if (data.getGnos() != null) {
                        if (data.getGnos().indexOf(",") > -1) {
                            String[] ss = data.getGnos().split(",");
                            if (ss != null && ss.length > 0) {
                                hideGnos.clear();
                                for (int i = 0; i < ss.length; i++) {
                                    hideGnos.add(ss[i]);
                                }
                            }
                        } else {
                            hideGnos.clear();
                            hideGnos.add(data.getGnos());
                        }
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    hideGnos.remove(gno);
                    GpDao.updateActiveGroupWithGno(mApp.db, gno);
                    reloadListData();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows a hidden group again: removes the first matching gno from hideGnos, marks the row
     * active, reloads the list and sends the remaining gnos. When gno is null or not in the list
     * nothing happens, and a failed request leaves the local change in place.
     */
    public void deleteAndSaveGroupHideData(final String gno) {
        if (gno != null) {
            boolean updateHideGnos = false;
            if (hideGnos != null && hideGnos.size() > 0) {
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
                GpDao.updateActiveGroupWithGno(mApp.db, gno);
                reloadListData();
                mAdapter.notifyDataSetChanged();

                // Leading empty entries are skipped. Example: ["", "b", "c"] gives "", then "b",
                // then "b,c". An empty list sends "".
                String gnoStr = "";
                for (int i = 0; i < hideGnos.size(); i++) {
                    if (i == 0) {
                        gnoStr = hideGnos.get(i);
                    } else if (StringUtils.isEmpty(gnoStr)) {
                        gnoStr = hideGnos.get(i);
                    } else {
                        gnoStr = gnoStr + "," + hideGnos.get(i);
                    }
                }
                FollowUtils.deleteAndSaveGroupHideData(mContext, gnoStr, new ActionCallbackListener<GroupHideResp>() {
                    @Override
                    public void onSuccess(GroupHideResp data) {
                        if (data.getGnos() != null) {
                            if (data.getGnos().indexOf(",") > -1) {
                                String[] ss = data.getGnos().split(",");
                                if (ss != null && ss.length > 0) {
                                    hideGnos.clear();
                                    for (int i = 0; i < ss.length; i++) {
                                        hideGnos.add(ss[i]);
                                    }
                                }
                            } else {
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

    private void getWelletLeft() {
        FollowUtils.getWelletLeft(mContext, new ActionCallbackListener<RedpaperCoin>() {
            @Override
            public void onSuccess(RedpaperCoin data) {
                if (!StringUtils.isEmpty(data.getCoinStr())) {
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Only the first grant result is read, and only codes 321 (camera, opens the scanner), 2
     * (storage, starts the pending APK download) and 122 (storage, resumes push) are acted on.
     * Denial of 321, 2 or 122 shows the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                } else {
                    Intent intent = new Intent(mContext, RichScanAct.class);
                    startActivity(intent);
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                } else {
                    if (apkVersion != null) {
                        loadApk(apkVersion);
                    }
                }
            }else if (requestCode == 122) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                } else {
                    JPushInterface.resumePush(MyApp.getContext());
                }
            }
        }
    }

    /**
     * Reads the notification op through reflection on AppOpsManager's checkOpNoThrow and
     * OP_POST_NOTIFICATION and compares the result with MODE_ALLOWED. Below KitKat the class is
     * never loaded, so the method returns true. Any reflection failure returns false, which counts
     * as notifications being off.
     */
    private boolean isNotificationEnabled(Context context) {
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            }
            if(appOpsClass == null) {
                return true;
            }
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (int)opPostNotificationValue.get(Integer.class);

            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Fetches an anonymous token, then the tourist list, showing a progress dialog throughout.
     * isLoadingGroup stays true from the start until either request ends. The three button-state
     * services start once the token arrives, without waiting for the list.
     */
    private void getLoginToken() {
        isLoadingGroup = true;
        showMyProgressWithContent(TAG, mContext, mContext.getResources().getString(R.string.lb_loading), true);
        FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse data) {
                FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                    @Override
                    public void onSuccess(SyLrResp data) {
                        LoginResponse loginReponse = LoginDao.getLoginInfo(mApp.db);
                        if (loginReponse != null && loginReponse.getPush_id() != null) {
                            JPushInterface.setAliasAndTags(MyApp.getContext(), loginReponse.getPush_id(), null, mAliasCallback);
                        }
                        // The list is rebuilt from the database only after the tourist rows
                        // arrive.
                        new Thread(new GetLocalDataThread()).start();

                        isLoadingGroup = false;
                        disMyProgress(TAG);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        isLoadingGroup = false;
                        disMyProgress(TAG);
                    }
                });

                mContext.startService(new Intent(mContext, MsgBtnStateService.class));
                mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
                mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoadingGroup = false;
                disMyProgress(TAG);
            }
        });
    }

    /**
     * The callback does not compare versions; every success schedules the update dialog 3000 ms
     * later. Both outcomes end in startOtherService, so on success the location and ad services
     * are also started here first.
     */
    private void didCheckUpdate() {
        FollowUtils.didCheckUpdate(mContext, new ActionCallbackListener<UpdateVersion>() {
            @Override
            public void onSuccess(UpdateVersion data) {
                final String ver = data.getVer();
                final String desc = data.getDesc();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateVersionDialog(mContext, ver, desc);
                    }
                }, 3000);

                startService(new Intent(mContext, LocatedFromAmapService.class));

                Intent updateAd = new Intent(mContext, UpdateAdOnceService.class);
                updateAd.putExtra("token", LoginDao.getToken(mApp.db));
                startService(updateAd);

                startOtherService();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                startOtherService();
            }
        });
    }

    /**
     * Starts location tracking and a one-off ad refresh that carries the current token.
     */
    private void startOtherService() {
        startService(new Intent(mContext, LocatedFromAmapService.class));

        Intent updateAd = new Intent(mContext, UpdateAdOnceService.class);
        updateAd.putExtra("token", LoginDao.getToken(mApp.db));
        startService(updateAd);
    }

    /**
     * 是否更新版本
     *
     * @param mContext
     * @param ver
     * @param desc
     */
    public void showUpdateVersionDialog(Context mContext, String ver, String desc) {
        if (mContext != null) {
            if (updateVersionDialog == null) {
                updateVersionDialog = new AlertDialog.Builder(mContext).create();
            }
            updateVersionDialog.show();
            updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);

            // Example with ver "2.1" and no desc: new-version label, "2.1", a blank line, the
            // update-content label, then the fallback experience text.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(ver)) {
                sb.append(getResources().getString(R.string.lb_new_version)).append(ver).append("\n\n");
            }

            sb.append(getResources().getString(R.string.lb_update_content));
            if (!StringUtils.isEmpty(desc)) {
                sb.append(desc);
            } else {
                sb.append(getResources().getString(R.string.lb_update_experience));
            }

            ((TextView) updateVersionDialog.findViewById(R.id.tv_content)).setText(sb.toString());
            TextView tv_cancel = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_cancel);
            TextView tv_sure = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_sure);
            tv_sure.setText(getString(R.string.lb_update_now));

            // 取消更新
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateVersionDialog.dismiss();
                }
            });

            // 确定更新
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateVersionDialog.dismiss();
                    // Without storage permission the request uses code 2; the download runs after
                    // the grant.
                    apkVersion = ver;
                    if (!MyAlbumAct.checkReadPermissions(mContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            FollowAct.this.requestPermissions(permissions, 2);
                        } else {
                            toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                        }
                    } else {
                        loadApk(apkVersion);
                    }
                }
            });
        }
    }

    /**
     * Shows a horizontal progress dialog that the user cannot cancel, with sizes formatted as
     * "%dKB / %dKB". The download object gets the dialog so it can report progress into it.
     */
    private void loadApk(String ver) {
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.lb_down_new_apk_ing));
        pd.setProgressNumberFormat("%dKB / %dKB");
        pd.show();

        DownloadAppService update = new DownloadAppService(ver, mContext, pd);
        update.execute();
    }


    /**
     * The contact dot is set right away from local data, and iv_new is made visible in both cases.
     * The order request then stores the server's counts under GOODS_ORDER_UNHANDLER, replacing any
     * older value.
     */
    private void checkOrderData() {
        int cnt = (int) NewInviteDAO.getNewInviteCount(mApp.db);
        String val1 = SyConfigDao.getData(mApp.db, "RECOMMEND_FRIENDS");
        if (cnt <= 0 && StringUtils.isEmpty(val1)) {
            iv_contact_new.setVisibility(View.INVISIBLE);
            iv_new.setVisibility(View.VISIBLE);
        } else {
            iv_contact_new.setVisibility(View.VISIBLE);
            iv_new.setVisibility(View.VISIBLE);
        }

        FollowUtils.loadOrderData(mContext, new ActionCallbackListener<UnHdlerOrderNum>() {
            @Override
            public void onSuccess(UnHdlerOrderNum data) {
                if (data != null && "0".equals(data.getError())) {
                    if (SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER") != null) {
                        SyConfigDao.delete(mApp.db, "GOODS_ORDER_UNHANDLER");
                    }

                    AppConfig appConf = new AppConfig();
                    appConf.setConfKey("GOODS_ORDER_UNHANDLER");
                    appConf.setConfVal(UnHdlerOrderNum.toJson(data));
                    SyConfigDao.save(mApp.db, appConf);

                    // The stored JSON is read back, and the badge call here passes payNum only.
                    // The broadcast that follows reaches LocalReceive, which recomputes with
                    // recNum plus payNum.
                    String json = SyConfigDao.getData(mApp.db, "GOODS_ORDER_UNHANDLER");
                    if (json != null) {
                        UnHdlerOrderNum orderNum = UnHdlerOrderNum.fromJson(json);
                        if (orderNum.getPayNum() > 0) {
                            updateMsgWithRed(orderNum.getPayNum(), cnt);
                        } else {
                            updateMsgWithRed(orderNum.getPayNum(), cnt);
                        }
                    }

                    Intent msgIntent = new Intent("ACTION_GOODS_ORDER_UNHANDLER");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Until isChecked is set, every resume uploads the latest location (when its lts is above
     * zero) and starts LivingActionTraceService.
     */
    private void uploadMapData() {
        if (!isChecked) {
            LocationData ltsLocation = LocationDataDao.getLatestLocation(mApp.db);
            if (ltsLocation != null && ltsLocation.getLts() != null && ltsLocation.getLts() > 0) {
                RequestParams reqParams = new RequestParams(this.getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
                reqParams.addBodyParameter("lng", String.valueOf(ltsLocation.getLng()));
                reqParams.addBodyParameter("lat", String.valueOf(ltsLocation.getLat()));
                reqParams.addBodyParameter("street", ltsLocation.getStreet());
                reqParams.addBodyParameter("city", ltsLocation.getCity());
                reqParams.addBodyParameter("prov", ltsLocation.getProv());
                reqParams.addBodyParameter("state", ltsLocation.getCty());
                HttpUtil.getInstance().HttpPost(reqParams, null, null);

                // isChecked needs getSysTimeSecond minus lts below 1000*60*30 = 1,800,000 and beCn
                // "Y". Both values come from the same DateUtil clock source as stored.
                if ((DateUtil.getSysTimeSecond() - ltsLocation.getLts()) < (1000 * 60 * 30) && "Y".equals(ltsLocation.getBeCn())) {
                    isChecked = true;
                }
            }
            startService(new Intent(mContext, LivingActionTraceService.class));
        }


        if (!isAsyncLog) {
            isAsyncLog = true;

            // Log sync starts 30 * 1000 = 30000 ms after the first resume of this instance.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService(new Intent(mContext, LogActionSyncService.class));
                }
            }, 30 * 1000);
        }
    }


    /**
     * Shows or hides the reply bar from the server's count. JSONObject.getString throws when "cnt"
     * or "head" is missing, and any such error hides the bar. Both normal branches broadcast
     * ACTION_RECOMMENT_NEW with "N".
     */
    private void getMsgReplyCount() {
        FollowUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    try {
                        String cnt = data.getString("cnt");
                        String head = data.getString("head");
                        if (!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt) > 0) {
                            ll_commemnnt.setVisibility(View.VISIBLE);

                            if (Integer.parseInt(cnt) > 9999) {
                                tv_comment_msg.setText("9999+条新消息");
                            } else {
                                tv_comment_msg.setText(cnt + "条新消息");
                            }
                            ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());

                            Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                            groupIntent.putExtra("RecommentNew", "N");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                        } else {
                            if (ll_commemnnt != null) {
                                ll_commemnnt.setVisibility(View.GONE);
                            }
                            Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                            groupIntent.putExtra("RecommentNew", "N");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                        }
                    } catch (Exception e) {
                        if (ll_commemnnt != null) {
                            ll_commemnnt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (ll_commemnnt != null) {
                        ll_commemnnt.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


    /**
     * Returns false, so the long click is not reported as consumed to the view.
     */
    private class SettingOnLongListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            DialogUtils.showConfirmDialog(mContext, "示例企业\n版权所有");
            return false;
        }
    }


    /**
     * The first back press sets isExit, shows a hint and clears isExit again after 2000 ms. A
     * second press while isExit is still true goes to the home screen and ends the process with
     * System.exit(0).
     */
    private void onExit() {
        if (!isExit) {
            isExit = true;
            DialogUtils.showMessage(getApplicationContext(), getString(R.string.msg_exit_click_again));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
            // Also clears any progress that DialogUtils is holding when the first back press
            // happens.
            DialogUtils.cleanProgress();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * ad, noAd and islogin come from the launching intent in onCreate and steer popAd.
     */
    private String ad;
    private String noAd;
    /**
     * Set before popAd runs, so one activity instance tries the ad at most once.
     */
    private boolean isAd = false;
    /**
     * AppDao timestamp key holding the last time an ad screen was started.
     */
    public static final String AD_TIMEOUT = "AD_TIMEOUT_POP";
    private String islogin;

    /**
     * On the first run no timestamp exists, so lts becomes "0": "1" is saved and no ad shows. On
     * later runs an ad is chosen for the stored city, else province, else country, falling back to
     * "ALL". Errors are only logged.
     */
    private void popAd() {
        try {
            String lts = AppDao.getTimeStamp(mApp.db, AD_TIMEOUT);
            if(lts == null) {
                lts = "0";
            }
            long lastAdTime = Long.valueOf(lts);
            long thisTime = DateUtil.getSysTimeSecond();

            TimeStamp stamp = new TimeStamp();
            stamp.seturl(AD_TIMEOUT);

            if(lastAdTime > 0) {
                LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
                String location = "ALL";

                if (locationData != null) {
                    if (!TextUtils.isEmpty(locationData.getCity())) {
                        location = locationData.getCity();
                    } else if (!TextUtils.isEmpty(locationData.getProv())) {
                        location = locationData.getProv();
                    } else if (!TextUtils.isEmpty(locationData.getCty())) {
                        location = locationData.getCty();
                    }
                }
                List<AdData> adList = SyGgDao.getAllAd(mApp.db, location);
                if (adList == null || (adList != null && adList.size() == 0)) {
                    adList = SyGgDao.getAllAd(mApp.db, "ALL");
                }
                if (adList != null && adList.size() > 0) {
                    Random random = new Random();
                    // Picks one ad at random. If it has no image, the single "ALL" ad is used
                    // instead.
                    int result = random.nextInt(adList.size());
                    AdData adData = adList.get(result);

                    if (adData == null || StringUtils.isEmpty(adData.getImg())) {
                        adData = SyGgDao.getAd(mApp.db, "ALL");
                    }

                    // The start time is saved and the ad screen opened without a transition
                    // animation. A non-null noAd skips both.
                    if (adData != null && adData.getImg() != null && noAd == null) {
                        stamp.setLts(String.valueOf(thisTime));
                        AppDao.saveTimeStamp(mApp.db, stamp);

                        Intent startAd = new Intent(mContext, AdAct.class);
                        startAd.putExtra("ad", adData);
                        startActivity(startAd);
                        overridePendingTransition(0, 0);
                    }
                }
            } else {
                stamp.setLts("1");
                AppDao.saveTimeStamp(mApp.db, stamp);
            }
        } catch (Exception e) {
            Log.i(TAG, "", e);
        }
    }
}
