/*
 * Hosts the app's main screen: a bottom bar of four tabs whose fragments are created on first
 * visit and afterwards only hidden and shown in one container. The selected index lives in
 * currentNum and is saved under MAIN_INDEX when the activity is destroyed or the user exits. On
 * create it fetches a guest token if none is stored, binds the push alias, starts background
 * services, builds the tabs, runs the privacy and permission steps and checks for an app update.
 * On each resume it may pop an ad, binds the alias again, uploads the last stored location and
 * refreshes the reply banner. A local broadcast receiver lets other screens switch tabs and toggle
 * the badges, while a screen-off receiver starts a push-limit service; currentNum, fromOtherTab,
 * isLoginOut and newGpMsg are shared by the tab listener, the receivers and the lifecycle methods.
 */
package com.renrono.yxapp.full.act;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.follow.FollowFmt;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.act.index.IndexFmt;
import com.renrono.yxapp.full.act.login.LoginAct;
import com.renrono.yxapp.full.act.my.MineFmt;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.recomment.RecommentFmt;
import com.renrono.yxapp.full.act.recomment.commentList.TripShareCommentFmt;
import com.renrono.yxapp.full.app.DownloadAppService;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.PrivacyPDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.SyGgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.func.installapp.DownloadMyAppService;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.PrivacyPModel;
import com.renrono.yxapp.full.model.TimeStamp;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.mine.UnHdlerOrderNum;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.update.UpdateVersion;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.LivingActionTraceService;
import com.renrono.yxapp.full.service.LocatedFromAmapService;
import com.renrono.yxapp.full.service.LogActionSyncService;
import com.renrono.yxapp.full.service.MsgBtnStateBizService;
import com.renrono.yxapp.full.service.MsgBtnStatePublicBizService;
import com.renrono.yxapp.full.service.MsgBtnStateService;
import com.renrono.yxapp.full.service.PushLimitService;
import com.renrono.yxapp.full.service.SecurityContextService;
import com.renrono.yxapp.full.service.UpdateAdOnceService;
import com.renrono.yxapp.full.service.UpdateUserProfileService;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.SoftKeyboardUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.video.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Implements the soft-keyboard listener to hide the bottom bar and the click listener for the
 * reply banner; tab clicks go through the separate TabOnClickListener. Tab indexes used by
 * currentNum: 0 IndexFmt, 1 RecommentFmt, 2 FollowFmt, 3 MineFmt.
 */
public class MainAct extends BaseFragmentAct implements SoftKeyboardUtil.OnSoftKeyboardChangeListener, View.OnClickListener {
    private static final String TAG = "MainAct";
    //底部栏四个按钮
    @BindView(R.id.iv_index)
    ImageView iv_index;
    @BindView(R.id.tv_index)
    TextView tv_index;
    @BindView(R.id.ll_index)
    LinearLayout ll_index;

    @BindView(R.id.iv_tripshare)
    ImageView iv_tripshare;
    @BindView(R.id.iv_tripshare_new)
    ImageView iv_tripshare_new;
    @BindView(R.id.tv_tripshare)
    TextView tv_tripshare;
    @BindView(R.id.ll_tripshare)
    LinearLayout ll_tripshare;

    @BindView(R.id.iv_sy)
    ImageView iv_sy;
    @BindView(R.id.iv_sy_new)
    ImageView iv_sy_new;
    @BindView(R.id.tv_sy)
    TextView tv_sy;
    @BindView(R.id.ll_sy)
    LinearLayout ll_sy;

    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.iv_mine_new)
    ImageView iv_mine_new;
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.ll_mine)
    LinearLayout ll_mine;
    /**
     * Bottom tab bar, hidden while the soft keyboard is visible.
     */
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    //成员
    private FragmentManager  fragmentManager;
    /**
     * Opened fresh by each showFragment call and shared with hideFragment, so hideFragment may
     * only run after beginTransaction has assigned it.
     */
    private FragmentTransaction transaction;
    //点击事件监听
    private TabOnClickListener tabOnClickListener;
    //主页各个Fragment
    private IndexFmt                 indexFmt;                  //首页
    private RecommentFmt             recommentFmt;            //推荐
    private FollowFmt                followFmt;                 //社群
    private MineFmt                  mineFmt;                  //我的
    private LocalReceive             localReceiver;
    private DownloadMyAppService.DownloadBinder mDownloadBinder;
    //当前tab页下标
    private int                      currentNum        = 0;

    /**
     * Double-back flag: set by the first BACK press in onExit and cleared by a delayed runnable
     * 2000 ms later.
     */
    private boolean                  isExit = false;
    /**
     * Decides how a visit to tab 1 refreshes RecommentFmt: tabs 0, 2 and 3 set it to true and tab
     * 1 sets it to false, so a second tap on tab 1 while it is already shown takes the
     * clickTabAndRefreshAction branch. It starts false, but the startup call for tab 0 sets it to
     * true.
     */
    private boolean                  fromOtherTab = false;
    /**
     * Token type cached from the stored login info; it keeps its last value when no login info is
     * found, and null or "anony" sends a tap on the mine tab to LoginAct.
     */
    private String                   token_type = null;
    /**
     * Intent extra handed to RecommentFmt when it is created and checked in onResume, where any
     * non-empty value suppresses the ad popup.
     */
    private String                   islogin = null;
    private String                   new_user = null;

    /**
     * Reply banner above the bottom bar; shown when the server or a broadcast reports a positive
     * reply count, hidden after it is tapped.
     */
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;


    /**
     * The layout and ButterKnife binding must come before initView, which touches the bound views;
     * the token and push steps read the local database through mApp.db.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        //开启硬件加速
        Window window = getWindow();
        // Flag and mask are the same value, so only the hardware-acceleration bit of this window
        // changes.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ButterKnife.bind(this, this);
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        // Both extras are read before onResume: a null ad and empty islogin allow the ad popup,
        // and a non-null noAd stops AdAct from being started even when an ad is found.
        ad = getIntent().getStringExtra("ad");
        islogin = getIntent().getStringExtra("islogin");
        noAd = getIntent().getStringExtra("noAd");

        new_user = SyConfigDao.getData(mApp.db,"NEW_USER");
        //本地没有Token时去获取登录Token
        currentNum = 0;
        // Without a stored token a guest token is fetched asynchronously; the next check then
        // still sees null, so on such a first launch the profile service is not started here.
        if(LoginDao.getToken(mApp.db) == null){
            getLoginToken();
        }
        LoginUser u = UserProfileDao.getLoginUserInfo(mApp.db);
        // A token with no cached user profile starts UpdateUserProfileService with that token to
        // fill it.
        if(LoginDao.getToken(mApp.db)!= null && u == null){
            Intent intent = new Intent(mContext,UpdateUserProfileService.class);
            intent.putExtra("token",LoginDao.getToken(mApp.db));
            startService(intent);
        }
        //用推送设备码设置极光推送别名
        LoginResponse r = LoginDao.getLoginInfo(mApp.db);
        // Binds the stored push_id as the JPush alias; mAliasCallback retries on a timeout code.
        // The same binding is repeated in onResume and after the guest token arrives.
        if(r!=null && r.getPush_id()!=null){
            JPushInterface.setAliasAndTags(MyApp.getContext(), r.getPush_id(), null, mAliasCallback);
        }
        //启动服务
        Intent startSecurityContextServiceIntent = new Intent(this, SecurityContextService.class);
        startService(startSecurityContextServiceIntent);
        // 初始化View
        initView();
        //拉取版本更新
        didCheckUpdate();
    }
    /**
     * Runs once from onCreate: banner animation, click listeners, the first tab, the privacy step
     * and both receivers, which onDestroy unregisters.
     */
    void initView() {
        //通知动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades from opaque to invisible over 500 ms and back, repeating forever, so the arrow
        // blinks once per 1000 ms cycle.
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_action_arrow.setAnimation(alphaAnimation);


        ll_commemnnt.setOnClickListener(this);
        // Must be set before showFragment below, which starts its transaction from it.
        fragmentManager = getSupportFragmentManager();
        //注册tab事件
        tabOnClickListener = new TabOnClickListener();
        ll_index.setOnClickListener(tabOnClickListener);
        ll_tripshare.setOnClickListener(tabOnClickListener);
        ll_sy.setOnClickListener(tabOnClickListener);
        ll_mine.setOnClickListener(tabOnClickListener);


        // The unread-group map must exist before the receiver is registered, because every
        // onReceive reads it to set the group badge.
        newGpMsg = new ArrayMap<String, String>();
        // currentNum was set to 0 in onCreate, so the first transaction adds IndexFmt and marks
        // the home tab.
        showFragment();
        // Permission prompts run only after privacy consent; with stored consent they run at once.
        showPrivacyPolicy(true);
        localReceiver = new LocalReceive();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_TO_MAIN_MINE");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_TO_MAIN_SY");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MAIN_UPD_VER_RM");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_MIFMT_TO_WALLET");
        localFilter.addAction("ACTION_GOODS_ORDER_UNHANDLER");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_UPDATE_MAIN_AD");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_DELETE_INDEX");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
        // In-app broadcasts from other screens; each action is handled in LocalReceive.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver,localFilter);
        //增加锁屏监听器
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter screenOffIntentFilter = new IntentFilter();
        screenOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen-off is delivered only to receivers registered at runtime, so this one is
        // registered in code with the system rather than with LocalBroadcastManager.
        registerReceiver(screenOffReceiver, screenOffIntentFilter);
    }
    /**
     * 权限管理
     */
    private void createPermission(){
        //创建通知
        if (!isNotificationEnabled(mContext)) {
            // The notification prompt is limited to once per day: the date of the last prompt is
            // stored under this key and compared with today.
            String check = SyConfigDao.getData(mApp.db,"NO_PERMISSION_NOTIFICATION_TIME");
            if(check == null || !DateUtil.isToday(check)) {
                // Sets a flag on the application object before opening the settings dialog, then
                // records today's date so later resumes or launches today skip the prompt.
                mApp.no_permission_nofication = true;
                toPermissionSettingDialog(mContext, getString(R.string.lb_notification_permmision));
                AppConfig config = new AppConfig();
                config.setConfKey("NO_PERMISSION_NOTIFICATION_TIME");
                config.setConfVal(DateUtil.getToday());
                SyConfigDao.save(mApp.db,config);
            }
        }
        //写内存权限
        if(!MyAlbumAct.checkReadPermissions(this)){
            // From Android M a runtime request with code 122 is made and answered in
            // onRequestPermissionsResult; older versions only get a dialog pointing to settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                this.requestPermissions(permissions, 122);
            }else{
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
            }

        }
        //创建位置权限
        if(!LocatedFromAmapService.checkLocationPermission(this)){
            // Location is requested with its own code 128, separate from storage's 122.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                this.requestPermissions(permissions, 128);
            }else{
                toPermissionSettingDialog(mContext,getString(R.string.lb_permission_location));
            }

        }
    }
    /**
     * Handles only the reply banner: opens the comment list, then clears the banner and the tab-1
     * badge.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_commemnnt:
                Intent groupIntent = new Intent(mContext,TripShareCommentFmt.class);
                mContext.startActivity(groupIntent);
                // 延迟10毫秒执行的代码
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 10 ms after startActivity; the broadcast with RecommentNew "N" also
                        // reaches this activity's LocalReceive, which hides iv_tripshare_new.
                        ll_commemnnt.setVisibility(View.GONE);
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                        intent.putExtra("RecommentNew","N");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }, 10);



                break;
        }
    }
    /**
     * 隐藏所有Fragment
     */
    private void hideFragment() {
        // Hides every created fragment except the one at currentNum, so the target tab is never
        // both hidden and shown in one transaction; fragments not yet created are skipped.
        if(indexFmt != null && currentNum!=0) {
            transaction.hide(indexFmt);
        }
        if(recommentFmt != null && currentNum!=1) transaction.hide(recommentFmt);
        if(followFmt != null && currentNum!=2) transaction.hide(followFmt);
        if(mineFmt != null && currentNum!=3) {
            transaction.hide(mineFmt);
        }
    }
    /**
     * 切换fragment
     */
    public void showFragment() {
        // Callers set currentNum first. A transaction is opened, the other tabs hidden, the target
        // fragment added on its first visit or shown again, the bar and status bar restyled, and
        // the transaction committed. Fragments are never removed, so each keeps its state across
        // tab switches.
        transaction = fragmentManager.beginTransaction();
        hideFragment();
        switch (currentNum) {
            case 0: // 首页
                setTabState();
                // First visit creates the fragment with an arguments Bundle and adds it to
                // ll_main_content; later visits only show it.
                if (indexFmt == null) {
                    indexFmt = new IndexFmt();
                    Bundle bundle = new Bundle();
                    indexFmt.setArguments(bundle);
                    transaction.add(R.id.ll_main_content, indexFmt);
                } else {
                    transaction.show(indexFmt);
                }
                // Leaving tab 0 marks the next tab-1 visit as coming from another tab.
                fromOtherTab = true;
                //设置白色状态栏
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                StatusBarUtil.StatusBarLightMode(this);
                break;
            case 1: // 推荐
                setTabState();
                if (recommentFmt == null) {
                    recommentFmt = new RecommentFmt();
                    Bundle bundle = new Bundle();
                    bundle.putString("islogin",islogin);
                    recommentFmt.setArguments(bundle);
                    transaction.add(R.id.ll_main_content, recommentFmt);
                } else {

                    // Coming from another tab: the stored live share messages from the highest
                    // rank are checked before the fragment is shown.
                    if (fromOtherTab == true) {
                        int sByRank = MsgDao.getMsgShareLiveMaxRank(mApp.db);
                        List<GMsg> lsM = MsgDao.getMsgShareLive(mApp.db, sByRank);
                        //已有数据时，不足5条则拉取最新数据
                        if ((lsM != null && (lsM.size() != 0 || GpDao.findLiveRoom(mApp.db).size() != 0))) {
                            // With data present, fewer than 5 messages triggers a pull: 3 stored
                            // messages calls loadPullData, 7 does not; an empty list with live
                            // rooms also pulls, since 0 is below 5. A null list, or an empty one
                            // with no live rooms, shows the pull dialog instead.
                            if (lsM.size() < 5) {
                                //拉取接口
                                recommentFmt.loadPullData();
                            }
                        } else {
                            //从其他tab进入，且没有数据，则弹窗
                            recommentFmt.showPullDataDialog();
                        }
                        // The path from another tab ends with clickSameTabAction; a repeated tap
                        // on tab 1 calls clickTabAndRefreshAction instead.
                        recommentFmt.clickSameTabAction();
                    } else {
                        recommentFmt.clickTabAndRefreshAction();
                    }
                    transaction.show(recommentFmt);
                }
                // Being on tab 1 clears the flag, so a further tap on tab 1 takes the refresh
                // branch.
                fromOtherTab = false;
                //设置白色状态栏
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                StatusBarUtil.StatusBarLightMode(this);
                break;

            case 2: // 社群
                setTabState();
                if (followFmt == null) {
                    followFmt = new FollowFmt();
                    Bundle bundle = new Bundle();
                    followFmt.setArguments(bundle);
                    transaction.add(R.id.ll_main_content, followFmt);
                } else {
                    transaction.show(followFmt);
                }
                fromOtherTab = true;
                //设置白色状态栏
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                StatusBarUtil.StatusBarLightMode(this);
                break;

            case 3: // 我的
                setTabState();
                if (mineFmt == null) {
                    mineFmt = new MineFmt();
                    transaction.add(R.id.ll_main_content, mineFmt);
                } else {
                    transaction.show(mineFmt);
                }
                fromOtherTab = true;
                //设置白色透明状态栏
                StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
                // Unlike the other tabs, the mine tab makes the status bar transparent after
                // setting the white color.
                StatusBarUtil.transparencyBar(this);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after onSaveInstanceState, for
        // example when a broadcast triggers it, at the cost of that change not being kept in the
        // saved state.
        transaction.commitAllowingStateLoss();
    }
    /**
     * 点击底部栏，底部栏状态刷新
     */
    private void setTabState() {
        // Set default status for all buttons
        this.iv_index.setImageResource(R.drawable.icon_main_home_off);
        // Every tab is first reset to its off icon and grey text, then only the tab at currentNum
        // gets its on icon and red text, so for indexes 0 to 3 exactly one tab looks selected.
        this.tv_index.setTextColor(this.getResources().getColor(R.color.color_af9d8d));

        this.iv_tripshare.setImageResource(R.drawable.icon_main_interest_off);
        this.tv_tripshare.setTextColor(this.getResources().getColor(R.color.color_af9d8d));

        this.iv_sy.setImageResource(R.drawable.icon_main_bbs_off);
        this.tv_sy.setTextColor(this.getResources().getColor(R.color.color_af9d8d));

        this.iv_mine.setImageResource(R.drawable.icon_main_member_off);
        this.tv_mine.setTextColor(this.getResources().getColor(R.color.color_af9d8d));


        // Set Pressed status for selected button
        switch (currentNum) {
            case 0:
                this.iv_index.setImageResource(R.drawable.icon_main_home_on);
                this.tv_index.setTextColor(this.getResources().getColor(R.color.color_bc213c));
                break;
            case 1:
                this.iv_tripshare.setImageResource(R.drawable.icon_main_interest_on);
                this.tv_tripshare.setTextColor(this.getResources().getColor(R.color.color_bc213c));
                break;
            case 2:
                this.iv_sy.setImageResource(R.drawable.icon_main_bbs_on);
                this.tv_sy.setTextColor(this.getResources().getColor(R.color.color_bc213c));
                break;
            case 3:
                this.iv_mine.setImageResource(R.drawable.icon_main_member_on);
                this.tv_mine.setTextColor(this.getResources().getColor(R.color.color_bc213c));
                break;
        }
    }



    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }
    //友盟日志
    @Override
    protected void onResumeFragments() {
        // Analytics session tracking: resume is reported here and pause in onPause.
        super.onResumeFragments();
        MobclickAgent.onResume(this);


    }

    private String ad;
    private String noAd;
    /**
     * Limits the ad popup to one attempt per activity instance, although onResume runs on every
     * return to this screen.
     */
    private boolean isAd = false;
    @Override
    protected void onResume() {
        super.onResume();
        // The ad is attempted only when neither an islogin nor an ad extra was passed.
        if(!isAd && StringUtils.isEmpty(islogin) && ad == null) {
            isAd = true;
            popAd();
        }

        // Binds the push alias again on each resume, so login info changed on another screen is
        // applied on return.
        LoginResponse r = LoginDao.getLoginInfo(mApp.db);
        if(r!=null && r.getPush_id()!=null){
            JPushInterface.setAliasAndTags(MyApp.getContext(), r.getPush_id(), null, mAliasCallback);
        }
        //修正本地联系人
        if( ContactDao.getAllContactsCount(mApp.db) == 0){
            // An empty local contact table starts the friends service to fill it.
            startService(new Intent(this,FriendsReceiveService.class));
        }
        //上传位置数据到服务器，并启动实况后台服务
        uploadMapData();
        //获取回复个数
        getMsgReplyCount();
        // Clears this app's notifications whenever the main screen is shown.
        JPushInterface.clearAllNotifications(mContext);

    }
    /**
     * Notifications are cleared again when the screen leaves view.
     */
    @Override
    protected void onStop() {

        super.onStop();
        JPushInterface.clearAllNotifications(mContext);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * When the video player consumes BACK, backPress() returns true and the activity is not
     * finished.
     */
    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Set by ACTION_DELETE_INDEX; when true, onDestroy and onExit delete the saved tab index
     * instead of saving currentNum.
     */
    private boolean isLoginOut = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving or deleting MAIN_INDEX here mirrors onExit, so the tab is recorded whichever way
        // the activity ends.
        if(isLoginOut){
            if(SyConfigDao.getData(mApp.db, "MAIN_INDEX")!=null) {
                SyConfigDao.delete(mApp.db,"MAIN_INDEX");
            }

        }else {
            AppConfig config = new AppConfig();
            config.setConfKey("MAIN_INDEX");
            config.setConfVal(String.valueOf(currentNum));
            SyConfigDao.save(mApp.db, config);
        }
        // Both receivers are unregistered here; the null checks cover a destroy before initView
        // ran.
        if (localReceiver != null) LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        if (screenOffReceiver != null) unregisterReceiver(screenOffReceiver);
        //关闭高德定位服务
        Intent serviceStopIntent = new Intent(mContext,LocatedFromAmapService.class);
        // Stops the location service started by startOtherService so it does not outlive the main
        // screen.
        stopService(serviceStopIntent);
    }
    // 再按一次退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK not consumed by the video player goes to onExit and returns true, so the default
        // finish never runs; other keys fall through to super. When the player consumes the event,
        // true is returned for any key.
        boolean result;
        if (!JCVideoPlayer.backPress()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onExit();
            } else {
                result = super.onKeyDown(keyCode, event);
                return result;
            }
        }
        result = true;
        return result;
    }
    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // The bottom bar is hidden while the soft keyboard is up and shown again when it closes.
        if (visible) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Version to download, kept between the update dialog and the permission callback with code 2.
     */
    private String apkVersion;

    //回传成功回调后
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which is the write-storage entry in both storage
        // requests of this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            // Code 2 comes from the update dialog: a grant starts downloading apkVersion, a denial
            // shows the settings dialog.
            if (requestCode == 2){
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
                } else {
                    if(apkVersion != null) {
                        loadApk(apkVersion);
                    }
                }
            }else if(requestCode == 122){
                // Code 122 comes from createPermission; a grant resumes JPush, a denial shows the
                // same storage dialog.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
                } else {
                    JPushInterface.resumePush(MyApp.getContext());
                }
            }
        }
    }

    /**
     * 再按一次退出应用
     */
    private void onExit() {

        // First BACK shows a hint and arms isExit for 2000 ms; a second BACK inside that window
        // goes to the home screen, saves or clears the tab index and ends the process.
        if (!isExit) {
            isExit = true;
            DialogUtils.showMessage(getApplicationContext(), getString(R.string.msg_exit_click_again));
            // Only a second BACK press within 2000 ms takes the exit branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
            // cleanProgress runs on the first press only.
            DialogUtils.cleanProgress();
        } else {
            // The launcher is brought to front before the process is ended below.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            //退出登录时清除保存的tab下标，否则保存当前下标
            if(isLoginOut){
                if(SyConfigDao.getData(mApp.db, "MAIN_INDEX")!=null) {
                    SyConfigDao.delete(mApp.db,"MAIN_INDEX");
                }

            }else {
                AppConfig config = new AppConfig();
                config.setConfKey("MAIN_INDEX");
                config.setConfVal(String.valueOf(currentNum));
                SyConfigDao.save(mApp.db, config);
            }
            // System.exit ends the process without running onDestroy, which is why the tab index
            // is saved just above.
            System.exit(0);
        }
    }
    /**
     * 通过反射检测通知权限是否开启
     */
    private boolean isNotificationEnabled(Context context) {
        // Calls AppOpsManager.checkOpNoThrow through reflection with the OP_POST_NOTIFICATION op
        // for this app's uid and package; true means the mode is MODE_ALLOWED.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // Below KitKat the class is never looked up, so the null check returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
            }
            if (appOpsClass == null) {
                return true;
            }
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // OP_POST_NOTIFICATION is static, so the argument passed to get() is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // checkOpNoThrow returns an int mode; anything other than MODE_ALLOWED yields false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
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
        // Any of the caught reflection failures ends here and reports notifications as disabled.
        return false;
    }
    /**
     * 获取登录Token
     */
    private boolean isLoadingGroup = false;
    /**
     * Guest login: a token is fetched, then the tourist follow list; isLoadingGroup stays true and
     * the progress dialog tagged "MainAct" stays up until a failure or the list's success, and
     * every one of those paths dismisses it.
     */
    private void getLoginToken(){
        isLoadingGroup = true;
        // The tag must match the one passed to disMyProgress in the callbacks.
        DialogUtils.showMyProgressWithContent("MainAct", mContext, mContext.getResources().getString(R.string.lb_loading), true);
        // On token success the follow list is loaded and, without waiting for it, the three badge
        // services are started, so they start whatever the list result.
        FollowUtils.getLoginToken(mContext, new ActionCallbackListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse obj) {
                // Inside the token success callback the login info is read again from the database
                // to bind the alias, and ACTION_GROUP_UPDATE_FINISH tells listeners the list has
                // loaded.
                FollowUtils.loadTouristFollowListData(mContext, new ActionCallbackListener<SyLrResp>() {
                    @Override
                    public void onSuccess(SyLrResp data) {
                        //获取token 后，覆盖极光设备推送
                        LoginResponse r = LoginDao.getLoginInfo(mApp.db);
                        if(r!=null && r.getPush_id()!=null){
                            JPushInterface.setAliasAndTags(MyApp.getContext(), r.getPush_id(), null, mAliasCallback);
                        }
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_FINISH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        isLoadingGroup = false;
                        DialogUtils.disMyProgress("MainAct");
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        isLoadingGroup = false;
                        DialogUtils.disMyProgress("MainAct");

                    }
                });

                //启动底部栏自动更新服务
                mContext.startService(new Intent(mContext, MsgBtnStateService.class));
                mContext.startService(new Intent(mContext, MsgBtnStateBizService.class));
                mContext.startService(new Intent(mContext, MsgBtnStatePublicBizService.class));
            }
            @Override
            public void onFailure(String errorCode, String msg) {
                isLoadingGroup = false;
                DialogUtils.disMyProgress("MainAct");
            }
        });

    }
    /**
     * 版本更新检测
     */
    private void didCheckUpdate(){
        // A successful check shows the update dialog after 3000 ms; startOtherService runs on
        // success and on failure, so location and ad services start either way.
        FollowUtils.didCheckUpdate(mContext, new ActionCallbackListener<UpdateVersion>() {
            @Override
            public void onSuccess(UpdateVersion data) {
                final String ver = data.getVer();
                final String desc = data.getDesc();

                // 延迟3秒弹出更新提示
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateVersionDialog(mContext,ver,desc);
                    }
                },3000);
                startOtherService();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                startOtherService();
            }
        });
    }
    /**
     * Starts the location service that onDestroy stops, and the ad update service with the current
     * token, which can still be null while the guest token is being fetched.
     */
    private void startOtherService() {
        Intent serviceIntent = new Intent(mContext,LocatedFromAmapService.class);
        startService(serviceIntent);
        Intent adIntent = new Intent(mContext,UpdateAdOnceService.class);
        adIntent.putExtra("token", LoginDao.getToken(mApp.db));
        startService(adIntent);
    }

    /**
     * One dialog instance, created on first use and reused by later calls.
     */
    private AlertDialog updateVersionDialog;
    /**
     * 显示当前App是否更新版本弹窗
     */
    public void showUpdateVersionDialog(Context mContext, final String ver,final String desc) {
        // The parameter shadows the activity's mContext field; a null context shows nothing.
        if (mContext != null) {
            if (updateVersionDialog == null) {
                updateVersionDialog = new AlertDialog.Builder(mContext).create();
            }
            updateVersionDialog.show();

            // The custom layout is set on the window after show(), replacing the default content,
            // so the views below are looked up in dialog_confirm; the zero color makes the window
            // background transparent.
            updateVersionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            updateVersionDialog.getWindow().setContentView(R.layout.dialog_confirm);
            StringBuilder sb = new StringBuilder();
            // Text is the new-version label, the version and a blank line when a version exists,
            // then the update-content label followed by desc, or by a default text when desc is
            // empty; ver "2.1" and desc "fixes" gives label + "2.1\n\n" + label + "fixes".
            if(!StringUtils.isEmpty(ver)) {
                sb.append(getResources().getString(R.string.lb_new_version)).append(ver).append("\n\n");
            }
            sb.append(getResources().getString(R.string.lb_update_content));
            if(!StringUtils.isEmpty(desc)) {
                sb.append(desc);
            }else {
                sb.append(getResources().getString(R.string.lb_update_experience));
            }
            TextView tv_content = (TextView) updateVersionDialog.findViewById(R.id.tv_content);
            tv_content.setText(sb.toString());

            final TextView tv_cancel = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_cancel);
            final TextView tv_sure = (TextView) updateVersionDialog.getWindow().findViewById(R.id.tv_sure);
            tv_sure.setText(getString(R.string.lb_update_now));
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateVersionDialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateVersionDialog.dismiss();
                    // Stored before any permission request so the code-2 callback can start the
                    // same download.
                    apkVersion = ver;
                    // With storage permission the download starts at once; otherwise Android M and
                    // later ask with code 2, older versions show the settings dialog.
                    if(!MyAlbumAct.checkReadPermissions(mContext)){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            requestPermissions(permissions, 2);
                        }else{
                            toPermissionSettingDialog(mContext,getString(R.string.lb_permission_read_external_storage));
                        }
                    }else{
                        loadApk(apkVersion);
                    }
                }
            });
        }
    }
    private ProgressDialog pd;
    private void loadApk(String ver){
        // A new non-cancelable horizontal progress dialog is built for each download and handed to
        // DownloadAppService together with the version.
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getResources().getString(R.string.lb_down_new_apk_ing));
        // Formats progress against max, for example "512KB / 2048KB" for progress 512 and max
        // 2048.
        pd.setProgressNumberFormat("%dKB / %dKB");
        pd.show();
        DownloadAppService update = new DownloadAppService(ver,mContext,pd);
        update.execute();
    }
    /**
     * 弹出广告
     */
    private void popAd(){
        // A stored timestamp gates the ad: with none saved, nothing is shown and "1" is stored;
        // with a positive value a random ad for the current location is opened in AdAct. Any
        // exception is only logged.
        try {

            String lts = AppDao.getTimeStamp(mApp.db,"AD_TIMEOUT_POP");
            // No stored value counts as 0, the first-run case.
            if(lts == null) lts = "0";
            long lastAdTime = Long.valueOf(lts);

            long thisTime = DateUtil.getSysTimeSecond();
            TimeStamp data = new TimeStamp();
            data.seturl("AD_TIMEOUT_POP");

            // Any positive value, the "1" from the first run or the time of the last shown ad,
            // allows an ad.
            if(lastAdTime > 0){
                LocationData locationData = LocationDataDao.getLatestLocation(mApp.db);
                String location = "ALL";
                if(locationData!=null) {
                    //优先按城市，其次省份、国家
                    if(!TextUtils.isEmpty(locationData.getCity())){
                        // City wins over province and country; every "市" character is removed from
                        // the city name before it is used as the lookup key.
                        location = locationData.getCity();
                        location = location.replace("市", "");
                    }else if(!TextUtils.isEmpty(locationData.getProv())){
                        location = locationData.getProv();
                    }else if(!TextUtils.isEmpty(locationData.getCty())) {
                        location = locationData.getCty();
                    }
                }
                List<AdData> adList = SyGgDao.getAllAd(mApp.db,location);
                // No ads for the location falls back to the "ALL" list.
                if((adList == null) || ( adList != null && adList.size()==0)){
                    adList = SyGgDao.getAllAd(mApp.db,"ALL");
                }
                if(adList != null && adList.size()>0) {
                    Random rand = new Random();
                    // nextInt(size) picks an index from 0 to size-1, e.g. 0, 1 or 2 for three ads.
                    int result = rand.nextInt(adList.size());
                    AdData ad = adList.get(result);
                    // A picked ad without an image is replaced with the one SyGgDao.getAd returns
                    // for "ALL".
                    if(ad==null || StringUtils.isEmpty(ad.getImg())){
                        ad = SyGgDao.getAd(mApp.db, "ALL");
                    }
                    // The timestamp is written only when the ad is actually opened; AdAct starts
                    // with no transition animation.
                    if(ad!=null && ad.getImg()!=null && noAd == null){
                        data.setLts(String.valueOf(thisTime));
                        AppDao.saveTimeStamp(mApp.db,data);
                        Intent intent = new Intent(mContext,AdAct.class);
                        intent.putExtra("ad",ad);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }
            }else {
                // Storing "1" makes lastAdTime positive the next time this runs, which isAd limits
                // to a later instance of this activity.
                data.setLts("1");
                AppDao.saveTimeStamp(mApp.db,data);
            }

        }catch (Exception e){
            Log.i(TAG,"",e);
        }
    }
    /**
     * 上传最新位置数据到服务器，并启动实况后台服务
     */
    private boolean isChecked = false;
    private boolean isAsyncLog = false;
    /**
     * Posts the latest stored location to the server on each resume until isChecked is set, starts
     * LivingActionTraceService on those same resumes, and schedules LogActionSyncService once.
     */
    private void uploadMapData(){
        if(!isChecked) {
            LocationData ltsLocation = LocationDataDao.getLatestLocation(mApp.db);
            // Only a location with a positive lts is posted; no callbacks are passed, so the
            // result is ignored.
            if (ltsLocation != null && ltsLocation.getLts() != null && ltsLocation.getLts() > 0) {
                //调用服务器接口上传位置
                RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupLiveRoom/605262");
                params.addBodyParameter("lng", String.valueOf(ltsLocation.getLng()));
                params.addBodyParameter("lat", String.valueOf(ltsLocation.getLat()));
                params.addBodyParameter("street", ltsLocation.getStreet());
                params.addBodyParameter("city", ltsLocation.getCity());
                params.addBodyParameter("prov", ltsLocation.getProv());
                params.addBodyParameter("state", ltsLocation.getCty());
                HttpUtil.getInstance().HttpPost(params, null, null);

                // Current time in seconds minus the location's lts.
                long pDate = DateUtil.getSysTimeSecond() - ltsLocation.getLts();


                // isChecked is set only when that difference is below 1800000 and beCn is "Y";
                // after that neither the upload nor the trace service start runs again for this
                // instance.
                if (pDate < 1800000L && "Y".equals(ltsLocation.getBeCn()))
                    isChecked = true;
            }
            // Started on every unchecked resume, even when no location was posted.
            Intent serviceIntent = new Intent(mContext, LivingActionTraceService.class);
            startService(serviceIntent);
        }
        // isAsyncLog makes the sync service start once per activity instance, 30000 ms after the
        // first resume.
        if(!isAsyncLog){
            isAsyncLog = true;
            // 延迟30秒执行的代码
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService(new Intent(mContext, LogActionSyncService.class));
                }
            }, 30 * 1000);
        }




    }
    /**
     * 获取最新回复数
     */

    private void getMsgReplyCount(){

        // Asks the server for the reply count and a head image URL, then shows or hides the
        // banner; a failure leaves the banner as it is.
        FollowUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                if(data != null){
                    try{
                        String cnt = data.getString("cnt");
                        String head = data.getString("head");
                        // A positive count shows the banner; counts above 9999 are capped in the
                        // text, so "12000" shows 9999+ and "42" shows 42 followed by the suffix.
                        if(!StringUtils.isEmpty(cnt) && Integer.parseInt(cnt)>0) {
                            ll_commemnnt.setVisibility(View.VISIBLE);
                            if(Integer.parseInt(cnt) > 9999){
                                tv_comment_msg.setText("9999+条新消息");
                            }else {
                                tv_comment_msg.setText(cnt + "条新消息");
                            }
                            ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());

                            // Both branches broadcast RecommentNew "N", so the tab-1 badge is
                            // hidden whether or not replies exist.
                            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                            intent.putExtra("RecommentNew","N");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }else {
                            if(ll_commemnnt != null){
                                ll_commemnnt.setVisibility(View.GONE);
                            }
                            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                            intent.putExtra("RecommentNew","N");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }catch (Exception e){
                        // A missing key or a non-numeric count lands here and hides the banner.
                        if(ll_commemnnt != null) {
                            ll_commemnnt.setVisibility(View.GONE);
                        }
                    }
                }else {
                    if(ll_commemnnt != null) {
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
     * 初始化用户隐私协议设置 fromRM 是否执行rm
     */
    public void showPrivacyPolicy(boolean fromRm){
        // With no stored privacy config the consent dialog is shown and permissions are requested
        // only on its success; a stored config requests them directly. fromRm is passed to the
        // dialog as is.
        PrivacyPModel config = PrivacyPDao.getConfig(mApp.db);
        if(config == null){
            DialogUtils.showPrivacyPolicyDialog(mContext, fromRm, new ActionCallbackListener<String>() {
                @Override
                public void onSuccess(String data) {
                    createPermission();
                }
                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }else {
            createPermission();
        }
    }
    /**
     * 广播接收器监听
     * 涉及群组消息提示、监听锁屏
     */
    private ScreenOffReceiver screenOffReceiver;
    //元群未读消息提示
    private ArrayMap<String,String> newGpMsg ;
    /**
     * Handles the in-app actions registered in initView; each branch reads the local database or
     * updates views, and every call ends by recomputing the group badge from newGpMsg.
     */
    protected class LocalReceive extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the two group-message actions use this extra; for the others it stays unused.
            String gno = intent.getStringExtra("gno");
            if("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_REMOVE".equals(intent.getAction())){
                //获取元群未读
                if(newGpMsg!=null && newGpMsg.size()>0 && !StringUtils.isEmpty(gno) && newGpMsg.containsKey(gno)){
                    // The group is dropped from the unread map; the badge below clears once the
                    // map is empty.
                    newGpMsg.remove(gno);
                }
            }else if("com.renrono.yxapp.full.action.ACTION_MAIN_GP_NEW_MSG_RP_ADD".equals(intent.getAction())){
                if(!StringUtils.isEmpty(gno)){
                    SyLR info = GpDao.getSyGp(mApp.db,gno);
                    // A group is added only when the database reports unread messages; the number
                    // is both key and value, so a repeat does not grow the map.
                    if(info!=null && info.getUnRead()>0)
                        newGpMsg.put(gno,gno);
                }
            }else if("com.renrono.yxapp.full.action.ACTION_TO_MAIN_MINE".equals(intent.getAction())){
                // Switches to tab index 2 and redraws.
                currentNum = 2;
                showFragment();
            }else if("com.renrono.yxapp.full.action.ACTION_TO_MAIN_SY".equals(intent.getAction())){
                // Switches to tab index 1 and redraws; ACTION_MIFMT_TO_WALLET below does the same.
                currentNum = 1;
                showFragment();
            }else if("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_ADD".equals(intent.getAction())){
                // The mine badge shows when invites plus the stored payNum and recNum exceed zero,
                // or RECOMMEND_FRIENDS holds any text; 0 invites, 1 pay and 0 rec gives 1 and
                // shows it. The two following actions apply the same rule.
                long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
                int paynum = 0;
                int recnum = 0;
                String unHandle = SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
                if(unHandle!=null){
                    UnHdlerOrderNum num = UnHdlerOrderNum.fromJson(unHandle);
                    if(num != null){
                        paynum = num.getPayNum();
                        recnum = num.getRecNum();
                    }
                }
                if(paynum + recnum + cnt>0 || !StringUtils.isEmpty(val))
                    iv_mine_new.setVisibility(View.VISIBLE);
                else
                    iv_mine_new.setVisibility(View.INVISIBLE);

            }else if("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM".equals(intent.getAction())){
                // Same badge rule as the add action.
                long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
                int paynum = 0;
                int recnum = 0;
                String unHandle = SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
                if(unHandle!=null){
                    UnHdlerOrderNum num = UnHdlerOrderNum.fromJson(unHandle);
                    if(num != null){
                        paynum = num.getPayNum();
                        recnum = num.getRecNum();
                    }
                }
                if(cnt + paynum + recnum>0 || !StringUtils.isEmpty(val))
                    iv_mine_new.setVisibility(View.VISIBLE);
                else
                    iv_mine_new.setVisibility(View.INVISIBLE);
            }else if("ACTION_GOODS_ORDER_UNHANDLER".equals(intent.getAction())){
                // Same badge rule for the order action.
                long cnt = NewInviteDAO.getNewInviteCount(mApp.db);
                String val = SyConfigDao.getData(mApp.db,"RECOMMEND_FRIENDS");
                int paynum = 0;
                int recnum = 0;
                String unHandle = SyConfigDao.getData(mApp.db,"GOODS_ORDER_UNHANDLER");
                if(unHandle!=null){
                    UnHdlerOrderNum num = UnHdlerOrderNum.fromJson(unHandle);
                    if(num != null){
                        paynum = num.getPayNum();
                        recnum = num.getRecNum();
                    }
                }
                if(recnum + paynum + cnt>0 || !StringUtils.isEmpty(val))
                    iv_mine_new.setVisibility(View.VISIBLE);
                else
                    iv_mine_new.setVisibility(View.INVISIBLE);
            } else if("com.renrono.yxapp.full.action.ACTION_LOCATED_CHINA".equals(intent.getAction())){
                // Posts the latest stored location to the endpoint uploadMapData uses, without
                // waiting for the result.
                LocationData r = LocationDataDao.getLatestLocation(mApp.db);
                if(r != null){
                    Log.i(TAG,"传位置"+r.getStreet());
                    RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupLiveRoom/605262");
                    params.addBodyParameter("lng",String.valueOf(r.getLng()));
                    params.addBodyParameter("lat",String.valueOf(r.getLat()));
                    params.addBodyParameter("street",r.getStreet());
                    params.addBodyParameter("city",r.getCity());
                    params.addBodyParameter("prov",r.getProv());
                    params.addBodyParameter("state",r.getCty());
                    HttpUtil.getInstance().HttpPost(params, null, null);
                }

            } else if("com.renrono.yxapp.full.action.ACTION_MIFMT_TO_WALLET".equals(intent.getAction())) {
                currentNum = 1;
                showFragment();
            }else if("com.renrono.yxapp.full.action.ACTION_DELETE_INDEX".equals(intent.getAction())) {
                // Marks logout so the saved tab index is deleted on exit or destroy; currentNum
                // becomes 2 but the screen is not redrawn here.
                isLoginOut = true;
                currentNum = 2;

            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW".equals(intent.getAction())) {
                // "Y" shows the tab-1 badge; any other value or a missing extra hides it.
                String RecommentNew = intent.getStringExtra("RecommentNew");
                if(RecommentNew!=null && RecommentNew.equals("Y")){
                    iv_tripshare_new.setVisibility(View.VISIBLE);
                }else {
                    iv_tripshare_new.setVisibility(View.INVISIBLE);
                }
            } else if("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                // Here the banner is only shown, never hidden, and needs a positive count and a
                // non-empty head; the text cap matches getMsgReplyCount.
                if((!StringUtils.isEmpty(cnt))  && Integer.parseInt(cnt) > 0 && !(StringUtils.isEmpty(head))){
                        ll_commemnnt.setVisibility(View.VISIBLE);
                        if(Integer.parseInt(cnt) > 9999){
                            tv_comment_msg.setText("9999+条新消息");
                        }else {
                            tv_comment_msg.setText(cnt + "条新消息");
                        }
                        ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                    }

            }


            // Runs after every action, so the group badge always reflects whether any unread group
            // remains.
            if(newGpMsg!=null && newGpMsg.size() > 0){
                iv_sy_new.setVisibility(View.VISIBLE);
            }else {
                iv_sy_new.setVisibility(View.INVISIBLE);

            }
        }
    }
    /**
     * Starts PushLimitService each time the screen turns off.
     */
    protected class ScreenOffReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                try{
                    // Starting a service while the app is in the background can throw
                    // IllegalStateException on newer Android versions; it is swallowed so the
                    // receiver does not crash.
                    Intent serviceIntent = new Intent(mContext,PushLimitService.class);
                    startService(serviceIntent);
                }catch (IllegalStateException e){
                }

            }

        }
    }
    //极光推送设置别名回调
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Result of the JPush alias binding: 0 is logged, 6002 schedules another attempt, any
        // other code is logged as an error.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // Retries after 5000 ms with the current login info and resumes push; since
                    // the same callback is passed, another 6002 schedules another retry.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            //重新设置极光推送别名
                            LoginResponse r = LoginDao.getLoginInfo(mApp.db);
                            if(r!=null && r.getPush_id()!=null){
                                JPushInterface.setAliasAndTags(MyApp.getContext(), r.getPush_id(), null, mAliasCallback);
                                JPushInterface.resumePush(MyApp.getContext());
                            }
                        }

                    }, 1000*5);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

    /**
     * Each tab sets currentNum before calling showFragment; tabs 1 to 3 also report the tap to
     * ClickActionTraceService with an action code.
     */
    private class TabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_index:
                    currentNum = 0;
                    showFragment();
                    break;
                case R.id.ll_tripshare:
                    currentNum = 1;
                    showFragment();
                    // Tap trace for tab 1.
                    Intent intent = new Intent(mContext,ClickActionTraceService.class);
                    intent.putExtra("act", "TAP_TJ");
                    mContext.startService(intent);
                    break;
                case R.id.ll_sy:
                    currentNum = 2;
                    showFragment();
                    // Tab 2 notifies listeners with two local broadcasts and stops all video
                    // playback in between.
                    Intent siyuanIntent = new Intent("com.renrono.yxapp.full.action.ACTION_SY_CLICK");
                    siyuanIntent.putExtra("click", "click");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(siyuanIntent);

                    //退出视频播放
                    JCVideoPlayer.releaseAllVideos();

                    Intent clickIntent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_CLICK");
                    clickIntent.putExtra("click", "click");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(clickIntent);

                    Intent siyuan = new Intent(mContext,ClickActionTraceService.class);
                    siyuan.putExtra("act", "TAP_SQ");
                    mContext.startService(siyuan);
                    break;


                case R.id.ll_mine: {
                    // The mine tab needs a non-guest login; the token type is refreshed from
                    // stored login info when present.
                    LoginResponse info = LoginDao.getLoginInfo(mApp.db);
                    if(info != null && info.getToken_type() != null ){
                        token_type = info.getToken_type();
                    }
                    // Null or "anony" opens LoginAct and leaves currentNum and the visible tab
                    // unchanged; an empty token type is not treated as a guest and opens the tab.
                    if(token_type == null || !StringUtils.isEmpty(token_type) && "anony".equals(token_type) ){       //未登录状态
                        startActivity(new Intent(MainAct.this,LoginAct.class));
                    }else {
                        currentNum = 3;
                        showFragment();
                    }
                    //退出视频播放
                    JCVideoPlayer.releaseAllVideos();
                    // The tap is traced and video released whether or not login was required.
                    Intent MeIntent = new Intent(mContext,ClickActionTraceService.class);
                    MeIntent.putExtra("act","TAP_ME");
                    mContext.startService(MeIntent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
