/*
 * Runs a group chat room screen: a collapsing header with the group's name, member count and
 * images, three tabs in a ViewPager whose fragments the adapter obtains through getFragment, and a
 * bottom bar for typing text, recording voice and starting posts, videos, locations and games.
 * onCreate sets up the window and binds views, then createView wires the listeners, bindData loads
 * the group from the local database and registers a receiver, and initDragView restores a saved
 * draft. Asynchronous calls (getTipTask, checkPayment, getNewPro, getActionRep) fill the shared
 * fields forbidden, payment and newProd, which then decide the bottom bar's visibility, the
 * payment dialogs and what the fragments show. The broadcast receiver, an accelerometer listener
 * that drives a shake game, and the touch and text listeners on the input and record button all
 * read and update that same state. onResume starts player, recorder and timer services, and
 * onPause stops them again.
 */
package com.renrono.yxapp.full.act.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseFragmentAct;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.atperson.AtPersonAct;
import com.renrono.yxapp.full.act.chat.mssagefunc.game.jl.CreateJiAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.contacts.RemoveMemListAct;
import com.renrono.yxapp.full.act.chat.tadSq.SqFragment;
import com.renrono.yxapp.full.act.chat.taddis.DisFragment;
import com.renrono.yxapp.full.act.chat.tadgoods.ProdFragment;
import com.renrono.yxapp.full.act.chat.utils.FeeDialogUtils;
import com.renrono.yxapp.full.act.chat.utils.GameViewUtils;
import com.renrono.yxapp.full.act.chat.utils.GetMsgUtils;
import com.renrono.yxapp.full.act.chat.utils.GpDialogUtils;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.follow.utils.FollowUtils;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.pay.PaymentChannelAct;
import com.renrono.yxapp.full.act.publicfunc.AndroidBug5497Workaround;
import com.renrono.yxapp.full.act.publicfunc.albums.MyAlbumAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.ChildAnimationExample;
import com.renrono.yxapp.full.act.view.RoundAngleFImageView;
import com.renrono.yxapp.full.act.view.WaveView;
import com.renrono.yxapp.full.act.web.CommonWebAct;
import com.renrono.yxapp.full.app.AppManager;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.DraftMsgDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.PushContent;
import com.renrono.yxapp.full.model.ShakeModel;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.goods.SyGoodsPayInfoModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.GroupPayment;
import com.renrono.yxapp.full.model.group.LiveAds;
import com.renrono.yxapp.full.model.group.LiveAdsPurl;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.setting.GpInfo;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.DraftMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.pay.Payment;
import com.renrono.yxapp.full.service.AudioMsgPlayerService;
import com.renrono.yxapp.full.service.AudioMsgRecorderService;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.GroupMsgSendAudioService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.LiveVirtualLRService;
import com.renrono.yxapp.full.service.LiveVirtualProService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.DisplayUtil;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.SoftKeyboardUtil;
import com.renrono.yxapp.full.utils.SoundPlayUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.chatutils.ChatFeeUtils;
import com.renrono.yxapp.full.utils.likeUtils.LikeUtils;
import com.renrono.yxapp.full.utils.orderutils.OrderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * The interfaces route the tab adapter's fragment requests to getFragment, every bar button to
 * onClick, accelerometer readings to onSensorChanged, and keyboard height changes to
 * onSoftKeyBoardChange.
 */
public class ChatAct extends BaseFragmentAct implements CommonTabPagerAdapter.TabPagerListener, View.OnClickListener, SensorEventListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener {
    public static final String TAG = "ChatAct";
    /**
     * The group shown, loaded in bindData from GpDao using the "gno" extra. It stays null if the
     * extra is empty or the group is not stored, and then bindData stops early and no receiver is
     * registered. onClick, updateTip and the receiver read it without null checks.
     */
    public SyLR gp;
    /**
     * The last online payment result, stored only by updateCheckPayment. The offline branch of
     * checkPayment and the order flow in didPay read it.
     */
    public GroupPayment payment;
    /**
     * Server-side room settings delivered to getTipTask's callback: tips, ban level, creator-only
     * flag, ads, shake switch, game list, posters and rank count. It stays null until that
     * callback runs, so code that runs earlier checks it first.
     */
    public GroupForbidden forbidden;
    /**
     * The order created in didPay. It is kept so that onActivityResult, on a PayForGoods result,
     * can confirm the payment with its order code.
     */
    public Payment orderPayment;
    public LoginUser user;
    public CommonTabPagerAdapter adapter;
    /**
     * Administrator ids. bindData parses them from a comma-separated string, and checkPayment's
     * result or an ACTION_LIVE_ROOM_SETTING_ADMINS_ST broadcast later replaces them.
     */
    public List<String> adminIds;
    public DisFragment diFragment;
    public ProdFragment prodFragment;
    /**
     * The raw "gno" intent extra. It builds the per-group cache keys in getTipTask and showAd and
     * is used for database updates next to gp.getGno().
     */
    public String gno;
    public ShakeModel shakeModel;
    public GameViewUtils gameView;
    /**
     * Copied from the stored login response. The value "anony" marks an anonymous session, and
     * most actions then open the login screen instead of acting.
     */
    public String token_type = null;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_setting)
    ImageView iv_setting;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wave_view)
    WaveView wave_view;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.ll_bt_sq)
    LinearLayout ll_bt_sq;
    @BindView(R.id.ll_bt_dis)
    LinearLayout ll_bt_dis;
    @BindView(R.id.ll_bt_audio)
    LinearLayout ll_bt_audio;
    @BindView(R.id.tv_record)
    ImageView tv_record;
    @BindView(R.id.tv_record_sec)
    TextView tv_record_sec;
    @BindView(R.id.et_content_b)
    EditText et_content_b;
    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;
    @BindView(R.id.tv_gp_nm)
    TextView tv_gp_nm;
    @BindView(R.id.tv_gp_cnt)
    TextView tv_gp_cnt;
    @BindView(R.id.tv_lt_cnt)
    TextView tv_lt_cnt;
    @BindView(R.id.tv_gp_gno)
    TextView tv_gp_gno;
    @BindView(R.id.iv_top_slider)
    SliderLayout iv_top_slider;
    @BindView(R.id.tv_send_text)
    TextView tv_send_text;
    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;
    @BindView(R.id.ll_redp)
    LinearLayout ll_redp;
    @BindView(R.id.ll_mem)
    LinearLayout ll_mem;
    @BindView(R.id.ll_audio)
    LinearLayout ll_audio;
    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.ll_link)
    LinearLayout ll_link;
    @BindView(R.id.ll_tw)
    LinearLayout ll_tw;
    @BindView(R.id.ll_video)
    LinearLayout ll_video;
    @BindView(R.id.ll_group_seal)
    LinearLayout ll_group_seal;
    @BindView(R.id.ll_group_seal_back)
    LinearLayout ll_group_seal_back;
    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;
    @BindView(R.id.tv_seal_title)
    TextView tv_seal_title;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.rl_main)
    FrameLayout rl_main;
    @BindView(R.id.rl_live_ad_view)
    RelativeLayout rl_live_ad;
    @BindView(R.id.rv_ad)
    RoundAngleFImageView rv_ad;
    @BindView(R.id.iv_close_ad)
    ImageView iv_close_ad;
    @BindView(R.id.v_audio_pre_bg)
    View v_audio_pre_bg;
    @BindView(R.id.v_di_pre_bg)
    View v_di_pre_bg;
    private InputMethodManager inputMethodManager;
    private MyHandler mHandler;
    private SensorManager mSensorManager;      //声明感应器管理器
    private Sensor mAccelerometerSensor; //声明传感器
    private Vibrator mVibrator;   // 声明震动器
    /**
     * True while a finger is down on the record button. The 60-second auto-restart in the receiver
     * and the countdown label only act while it is set.
     */
    private boolean isPressRecorder = false;
    /**
     * True from the moment a recording is started until the finger lifts. It keeps a second
     * ACTION_DOWN from starting another recording.
     */
    private boolean isActiveRecorder = false;
    private AudioCountDown audioCountDown;
    private PopupWindow window;
    private boolean atPeopleBack = false;
    /**
     * beCall and addedChar are set by MyTextWatcher so that only a newly typed trailing "@" opens
     * the member picker.
     */
    private boolean beCall = false;
    private boolean addedChar = false;
    /**
     * Set by finger moves above the cancel distance. On ACTION_UP it chooses between the cancel
     * and the finish broadcast.
     */
    private boolean isCancel = false;
    /**
     * A one-shot flag. When it is false, the next onPause leaves the player service running and
     * sets it back to true. It is public so other code can set it before the activity pauses.
     */
    public boolean stopPlayVoice = true;
    private ImageView iv_new;
    private boolean selectedProd = false;
    private boolean selectedDi = false;
    /**
     * Set once createSensor has run, and passed to the game dialog in showGameView.
     */
    private boolean footballGame = false;
    /**
     * True while the game dialog opened by showGameView is up. onSensorChanged ignores shakes
     * while it is set.
     */
    private boolean showGameList = false;
    /**
     * Remembers whether the first tab's bottom bar should show. Switching to another tab hides the
     * bar, and onPageSelected restores it from this flag on return.
     */
    private boolean showSqBottom = false;
    /**
     * Makes sure the web fee dialog is shown at most once for the lifetime of this activity,
     * whichever of the two payment paths opens it.
     */
    private boolean loadFeeWeb = false;
    /**
     * The decor view, used only for its window token when hiding the soft keyboard.
     */
    private View pdView;
    public MyReceive myReceive;
    private boolean isAdmin = false;
    /**
     * Set in updateTip when the user owns no stored groups and is not an admin. It is passed to
     * jumpToKf when the matching broadcast arrives.
     */
    private boolean kfTips;
    /**
     * When true, showPopwindow colors the trailing guidance text of the tip. updateTip sets it,
     * and each creator-only broadcast clears it.
     */
    private boolean phushRedTip;
    /**
     * The id of the member mentioned in the input. It is sent with the next text message, saved in
     * the draft, and cleared after sending.
     */
    private String atOid;
    private Contact contact;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult. EDIT_CHARGE
     * re-checks payment, EDIT_CHARGE_PAY_PROD pays for a product, and PayForGoods confirms a group
     * order.
     */
    public static final int EDIT_CHARGE = 1024;
    public static final int EDIT_CHARGE_PAY_PROD = 1025;
    public static final int PayForGoods = 20002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Turns on hardware acceleration for the whole window before any content is set.
        w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The order matters. The helper first makes the bar transparent (Lollipop and later) or
        // translucent (KitKat). On Lollipop and later the translucent flag is then cleared, and
        // the layout-fullscreen flags let content draw under a transparent status bar.
        setTranslucentStatusBar(getWindow());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.act_chat);
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.ll_main));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pdView = getWindow().peekDecorView();
        // Keyboard show and hide events, with their height, arrive in onSoftKeyBoardChange.
        SoftKeyboardUtil.observeSoftKeyboard(this, this);
        MyApp.getInstance().register(this);
        AppManager.getAppManager().addActivity(this);
        // The views must be bound before createView uses them, and bindData must load gp before
        // initDragView looks up the draft by its group number.
        ButterKnife.bind(this, this);
        createView();
        bindData();
        initDragView();
    }

    /**
     * Gives the toolbar a fixed 20 px top padding and a height of 45 dp plus those 20 px. For
     * example, at a density of 3.0, 45 dp is 135 px, so the toolbar becomes 155 px tall. Before
     * KitKat, or for a null view, nothing changes.
     */
    protected void setStatusBarPaddingAndHeight(View toolBar) {
        //KITKAT以下不处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && toolBar != null) {
            int statusBarHeight = 20;
            toolBar.setPadding(toolBar.getPaddingLeft(), statusBarHeight, toolBar.getPaddingRight(), toolBar.getPaddingBottom());
            toolBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()) + statusBarHeight;
        }
    }

    /**
     * On Lollipop and later the bar color is set to the transparent resource. On KitKat the
     * translucent-status flag is added instead. Older versions and a null window are left alone.
     */
    public static void setTranslucentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatusBarLollipop(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatusBarKiKat(window);
        }
    }

    @TargetApi(21)
    private static void setTranslucentStatusBarLollipop(Window window) {
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.transparent));
    }
    @TargetApi(19)
    private static void setTranslucentStatusBarKiKat(Window window) {
        window.addFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first. When backPress reports that it handled it,
        // the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // bindData registers the same receiver twice, once with LocalBroadcastManager and once
        // with the context, so both registrations are removed. myReceive is null when no group was
        // loaded.
        if (myReceive != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
            unregisterReceiver(myReceive);
        }
        et_content_b.setOnFocusChangeListener(null);
        // The countdown is cancelled so no further ticks write to the record label after
        // destruction.
        if (audioCountDown != null) {
            audioCountDown.cancel();
            audioCountDown = null;
        }
        if (iv_top_slider != null) {
            iv_top_slider.stopAutoCycle();
        }
        // The player service is stopped here in every case, including when onPause left it running
        // because stopPlayVoice was false.
        Intent playerIntent = new Intent(mContext, AudioMsgPlayerService.class);
        stopService(playerIntent);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A false flag skips stopping playback for exactly one pause, and then the flag is reset.
        if (stopPlayVoice) {
            Intent playerIntent = new Intent(mContext, AudioMsgPlayerService.class);
            stopService(playerIntent);
        } else {
            stopPlayVoice = true;
        }
        Intent recorderIntent = new Intent(mContext, AudioMsgRecorderService.class);
        stopService(recorderIntent);
        Intent virtulIntent = new Intent(mContext, LiveVirtualProService.class);
        stopService(virtulIntent);
        Intent lrIntent = new Intent(mContext, LiveVirtualLRService.class);
        stopService(lrIntent);
        // For the owner, the time of leaving is saved, paired with saveStartActionTime in
        // updateCheckPayment. Any exception, such as from a null user or group, is ignored so that
        // the pause still completes.
        try {
            if (user.getUoid().equals(gp.getOid())) {
                LoadChatDataUtils.saveEndActionTime(gp.getGno());
            }
        } catch (Exception e) {
        }
        // The accelerometer is released on every pause. Shaking is only re-armed by createSensor,
        // from onResume or updateTip.
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
        JCVideoPlayer.releaseAllVideos();
        hideSoftKeyBoard();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The recorder and timer services started here are always stopped in onPause. The player may
     * be left running across one pause; see stopPlayVoice.
     */
    @Override
    protected void onResume() {
        Intent playerIntent = new Intent(mContext, AudioMsgPlayerService.class);
        startService(playerIntent);
        Intent recorderIntent = new Intent(mContext, AudioMsgRecorderService.class);
        startService(recorderIntent);
        // the timers of the posts tab's rows of a product and of another live room (SqFragment), stopped in onPause
        startService(new Intent(mContext, LiveVirtualProService.class));
        startService(new Intent(mContext, LiveVirtualLRService.class));
        // Groups of type "20" or "25" are checked for payment on every resume, and isRequiredPay
        // stays true until that check clears it. Any other type unlocks the settings button and
        // the shake game at once.
        if (gp != null && ("20".equals(gp.getTp()) || "25".equals(gp.getTp()))) {
            isRequiredPay = true;
            checkPayment();
        } else {
            isRequiredPay = false;
        }
        // The reply count badge is refreshed on each resume.
        getActionRep();
        // The sensor is re-registered here because onPause released it. On the first resume
        // forbidden is usually still null, so updateTip arms the shake game once the settings
        // arrive.
        if (forbidden != null && forbidden.getIsShake() != null && forbidden.getIsShake().equals("Y")) {
            if (gameView == null) {
                createGameView();
            }
            createSensor();
        }
        super.onResume();
    }

    public void createView() {
        setStatusBarPaddingAndHeight(toolbar);
        // Three pages with fixed titles. The adapter asks getFragment for each page and keeps the
        // fragment references in this activity's fields.
        adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 3, Arrays.asList("分享互动", "讨论交流", "产品推荐"), this);
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Every tab gets the custom item layout. Tab 0 starts with the selected style (16 sp, the
        // tab text appearance) that MyTabSelectedListener applies later. Tab 1's iv_new is kept as
        // the unread marker for the discussion tab.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_chat_item);
            if (i == 0) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tv.setTextSize(16);
                tv.setSelected(true);
                tv.setTextAppearance(mContext, R.style.TabLayoutTextStyle);
            } else if (i == 1) {
                iv_new = (ImageView) tab.getCustomView().findViewById(R.id.iv_new);
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setText(adapter.getPageTitle(i));
        }
        // The unread marker is shown at start when FollowUtils reports unread discussion content.
        if (iv_new != null)
            if (FollowUtils.getDiUnRead()) {
                iv_new.setVisibility(View.VISIBLE);
            }
        viewpager.addOnPageChangeListener(new MyViewPageListenter());
        tabLayout.addOnTabSelectedListener(new MyTabSelectedListener());
        iv_left.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        tv_send_text.setOnClickListener(this);
        ll_audio.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        ll_redp.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_link.setOnClickListener(this);
        ll_tw.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_mem.setOnClickListener(this);
        tv_gp_cnt.setOnClickListener(this);
        tv_lt_cnt.setOnClickListener(this);
        rl_live_ad.setOnClickListener(this);
        iv_close_ad.setOnClickListener(this);
        // The record button, input field and text watcher each have their own listener class,
        // defined near the end of this class.
        tv_record.setOnTouchListener(new RecordOnTouchLIstener());
        et_content_b.addTextChangedListener(new MyTextWatcher());
        et_content_b.setOnFocusChangeListener(new MyFocusChangeListener());
        et_content_b.setOnTouchListener(new MyOnTouchListener());
        // The pulsing ring around the record button starts at a 170 radius and loops every 3000
        // ms. It only runs between wave_view.start and stop in RecordOnTouchLIstener.
        wave_view.setInitialRadius(170);
        wave_view.setDuration(3000);
        wave_view.setStyle(Paint.Style.FILL);
        wave_view.setColor(Color.parseColor("#D7DFF6"));
        wave_view.setInterpolator(new LinearOutSlowInInterpolator());
        // The arrow fades from opaque to invisible in 500 ms and then reverses, forever, so one
        // full blink takes one second.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_action_arrow.setAnimation(animation);
    }

    /**
     * Restores the draft that MyTextWatcher saved for this group. setText fires MyTextWatcher
     * again, which saves the same draft back. atOid is restored too, so a pending mention survives
     * reopening.
     */
    private void initDragView() {
        if (gp != null) {
            DraftMsg draft = DraftMsgDao.getDraft(mApp.db, gp.getGno());
            if (draft != null) {
                popupSoftKeyBoard();
                atOid = draft.getAtOid();
                if (draft.getTxt() != null)
                    et_content_b.setText(draft.getTxt());
            }
        }
    }

    /**
     * A two-button dialog. The first button sends an anonymous user to login and anyone else to
     * ChargeAct under EDIT_CHARGE, whose OK result runs checkPayment again. The second button
     * closes the dialog and this screen.
     */
    private void showChooseView(String YxTips) {
        ChatFeeUtils.showAlertDialog(mContext, gp, YxTips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatFeeUtils.myDialog != null)
                    ChatFeeUtils.myDialog.dismiss();
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    Intent bindIntent = new Intent(mContext, ChargeAct.class);
                    startActivityForResult(bindIntent, EDIT_CHARGE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatFeeUtils.myDialog != null)
                    ChatFeeUtils.myDialog.dismiss();
                finish();
            }
        });
    }

    private void bindData() {
        LoadChatDataUtils.getProgramId(mContext, mApp);
        // Everything below depends on finding the group by this number. Without it, the screen
        // keeps its empty layout and no receiver is registered.
        gno = getIntent().getStringExtra("gno");
        if (!StringUtils.isEmpty(gno)) {
            gp = GpDao.getSyGp(mApp.db, gno);
        }
        if (gp != null) {
            adminIds = new ArrayList<>();
            // Admin ids are parsed from the stored string. "a,b" gives [a, b], "a" gives [a], and
            // a null or empty string leaves the list empty. split drops trailing empty pieces, so
            // "a," gives [a].
            if (gp != null && gp.getAdminIdsStr() != null && gp.getAdminIdsStr().length() > 0) {
                if (gp.getAdminIdsStr().contains(",")) {
                    String[] strs = gp.getAdminIdsStr().split(",");
                    for (String str : strs) {
                        adminIds.add(str);
                    }
                } else {
                    adminIds.clear();
                    adminIds.add(gp.getAdminIdsStr());
                }
            }
            // Removes the stored "virtual_lr_id" messages for this group when the screen opens.
            // onClick's back button removes them again on leaving.
            if (gp.getGno() != null)
                MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
            // token_type keeps its null default when no login is stored or its type is empty.
            LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (loginResponse != null) {
                if (!StringUtils.isEmpty(loginResponse.getToken_type())){
                    token_type = loginResponse.getToken_type();}
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);
            if (gp.getNm() != null)
                tv_gp_nm.setText(gp.getNm());
            // The member count string gets the "人" suffix, so "120" shows as "120人".
            if (gp.getPcStr() != null && gp.getPcStr().length() > 0) {
                tv_gp_cnt.setText(gp.getPcStr() + "人");
            }
            if (gp.getGno() != null)
                tv_gp_gno.setText("社群号 " + gp.getGno());
            // Both calls are asynchronous. getNewPro fills newProd for the product tab, and
            // getTipTask fills forbidden and then runs updateTip.
            getNewPro();
            getTipTask();
            if (gp.getIco() != null)
                ImageLoader.getInstance().displayImage(gp.getIco(), iv_top, ImageUtil.getImageOptionsInstance());
            iv_top_slider.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            // The slider replaces the single top image only when the image string has a comma and
            // more than one piece. "a.jpg,b.jpg" gives two slides, while "a.jpg," splits to one
            // piece and the plain image stays.
            if (gp.getIgsStr() != null && gp.getIgsStr().contains(",")) {
                String[] list = gp.getIgsStr().split(",");
                List<String> images = new ArrayList<>();
                for (String str : list) {
                    images.add(str);
                }
                if (images.size() > 1) {
                    iv_top_slider.setVisibility(View.VISIBLE);
                    iv_top.setVisibility(View.GONE);
                    createTopAniImage(images);
                }
            }
            // The owner always gets the bottom bar and the link button. For others, the link
            // button is hidden and the bar waits for updateTip's decision.
            if (gp.getOid() != null && gp.getOid().equals(user.getUoid())) {
                ll_bt_sq.setVisibility(View.VISIBLE);
                ll_link.setVisibility(View.VISIBLE);
            } else {
                ll_link.setVisibility(View.GONE);
            }
            // Several actions end with this group's number, so only broadcasts aimed at this room
            // match them. Every action is handled in MyReceive.onReceive.
            myReceive = new MyReceive();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_DID_GROUP_PAY");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno());
            filter.addAction("com.renrono.yxapp.full.action.ACTION_MSG_REFRESH");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_MSG_req_PAY");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_COIN_CHANGE");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_NAME");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
            filter.addAction("com.renrono.yxapp.full.action.ACTION_ADMIN_GAG_SENDMSG");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_FAN_DISA_SENDMSG");
            filter.addAction("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST");
            filter.addAction("ACTION_LIVE_ROOM_SETTING_ADMINS_ST");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_NO_PERMISSION");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_REQUST_PERMMITION");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno());
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_SELECT_SQ");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_DI_HAS_NEW_MSG");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno());
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_DIS_SCROLL");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_LT_CNT");
            filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER");
            // the friend picked to share this room with (MyContactSelectAct's bcType)
            filter.addAction("ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_" + gp.getGno());
            LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive, filter);
            // the network's comings and goings are system broadcasts, which a local receiver never hears
            IntentFilter global = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myReceive, global);
        }
    }

    /**
     * Each image URL is keyed by its index ("0", "1", …) and becomes a center-cropped slide with
     * no click handler. The slider fades between slides every 5000 ms, and its indicator stays
     * invisible.
     */
    private void createTopAniImage(List<String> imgs) {
        if (imgs != null && imgs.size() > 0) {
            HashMap<String, String> url_maps = new HashMap<String, String>();
            for (int i = 0; i < imgs.size(); i++) {
                url_maps.put("" + i, imgs.get(i));
            }
            for (String name : url_maps.keySet()) {
                DefaultSliderView textSliderView = new DefaultSliderView(mContext);
                textSliderView
                        .description(name)
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(null);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                iv_top_slider.addSlider(textSliderView);
            }
            iv_top_slider.setPresetTransformer(SliderLayout.Transformer.Fade);
            iv_top_slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            iv_top_slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            iv_top_slider.setCustomAnimation(new ChildAnimationExample());
            iv_top_slider.setDuration(5000);
        }
    }

    public SqFragment sqFragment;

    /**
     * Called by the adapter when it needs a page. Each fragment is stored in a field so that data
     * arriving later (admin ids, settings, new products) can be pushed into it. The product
     * fragment gets forbidden only when it carries products, and newProd only when it has already
     * loaded. Otherwise getNewPro supplies the products later.
     */
    @Override
    public Fragment getFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            sqFragment = SqFragment.newInstance(position, gp);
            fragment = sqFragment;
        } else if (position == 1) {
            diFragment = DisFragment.newInstance(position, gp);
            fragment = diFragment;
        } else {
            prodFragment = ProdFragment.newInstance(position, gp);
            if (forbidden != null && forbidden.getProds() != null)
                prodFragment.setForbidden(forbidden);
            if (gp != null)
                prodFragment.setGp(gp);
            if (newProd != null && newProd.size() > 0) {
                prodFragment.setNewProd(newProd);
            }
            fragment = prodFragment;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving removes this group's "virtual_lr_id" messages, asks GroupReceiveService to
            // mark the group read, and logs a "GPB_OUT" trace. When the screen was opened from a
            // notification ("fromNoti" is "Y"), MainAct is brought up with CLEAR_TOP so that back
            // leads to the main screen.
            case R.id.iv_left://返回--关闭
                MsgDao.delNewsMsg(mApp.db, "virtual_lr_id", gp.getGno());
                Intent groupIntent = new Intent(mContext, GroupReceiveService.class);
                groupIntent.putExtra("gno", gp.getGno());
                groupIntent.putExtra("read", "read");
                mContext.startService(groupIntent);
                Intent intent3 = new Intent(mContext, ClickActionTraceService.class);
                intent3.putExtra("act", "GPB_OUT");
                intent3.putExtra("ext", gp.getGno());
                startService(intent3);
                String fromNoti = getIntent().getStringExtra("fromNoti");
                if ("Y".equals(fromNoti)) {
                    Intent intent6 = new Intent(mContext, MainAct.class);
                    intent6.putExtra("islogin", "islogin");
                    intent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent6);
                }
                finish();
                break;
            case R.id.iv_code://二维码
                IntentUtils.enterLrCode(mContext, gp, token_type);
                break;
            case R.id.iv_share://分享
                if (forbidden != null) {
                    IntentUtils.enterShareView(mContext, gp, forbidden.getPosters());
                } else {
                    IntentUtils.enterShareView(mContext, gp, null);
                }
                break;
            case R.id.iv_setting:
                //同步付款信息
                if (!isRequiredPay) {
                    IntentUtils.enterSetting(mContext, gp, token_type);
                }
                break;
            // Anonymous users go to login. If the room publishes a rank count, the ranking screen
            // opens. Otherwise admins get the member removal list, and everyone else gets a
            // message saying they lack permission to see all members.
            case R.id.tv_gp_cnt:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    if (forbidden != null && forbidden.getRnkPcs() != null) {
                        IntentUtils.enterLtHit(mContext, gp.getGno());
                    } else {
                        if (isAdmin) {
                            Intent intent1 = new Intent(mContext, RemoveMemListAct.class);
                            intent1.putExtra("gp", gp);
                            intent1.putExtra("addUserStatus", forbidden == null ? null : forbidden.getAddUserStatus());
                            if (isAdmin)
                                intent1.putExtra("isAntorOrAdmin", true);
                            startActivity(intent1);
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！");
                        }
                    }
                }
                break;
            case R.id.tv_lt_cnt:
                IntentUtils.enterLtHit(mContext, gp.getGno());
                break;
            case R.id.ll_mem:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    if (isAdmin) {
                        Intent intent1 = new Intent(mContext, RemoveMemListAct.class);
                        intent1.putExtra("gp", gp);
                        intent1.putExtra("addUserStatus", forbidden == null ? null : forbidden.getAddUserStatus());
                        if (isAdmin)
                            intent1.putExtra("isAntorOrAdmin", true);
                        startActivity(intent1);
                    } else {
                        DialogUtils.showConfirmDialog(mContext, "你没有权限查看全部成员！");
                    }
                }
                break;
            // Opens the game dialog directly, the same dialog a shake opens.
            case R.id.ll_redp:
                showGameView();
                break;
            case R.id.ll_location:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    IntentUtils.enterCreateLocation(mContext, token_type, gp);
                }
                break;
            case R.id.ll_link:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    IntentUtils.enterCreateNews(mContext, token_type, gp);
                }
                break;
            case R.id.ll_tw:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    IntentUtils.enterTw(mContext, token_type, gp);
                }
                break;

            case R.id.ll_video:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    enterVideo();
                }
                break;
            // A temporary message is saved and a refresh is broadcast, so the list shows the
            // message before sending finishes. The text is then sent with the current mention. The
            // input, atOid and contact are cleared even when the field was empty.
            case R.id.tv_send_text:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    if (et_content_b.getText().toString().length() > 0) {
                        GMsg msg = GetMsgUtils.createTextMsg(et_content_b.getText().toString(), gp, atOid);
                        MsgDao.saveTempGmsg(mApp.db, msg);
                        Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
                        LoadChatDataUtils.sendTextMsg(mContext, et_content_b.getText().toString(), gp.getGno(), "di", contact, atOid, msg);
                    }
                    et_content_b.setText("");
                    atOid = null;
                    contact = null;
                    MobclickAgent.onEvent(mContext, "gp_sent_txt");
                }
                break;
            case R.id.ll_audio:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    // The keyboard is hidden first, and the audio panel appears 300 ms later so it
                    // does not appear while the keyboard is still closing. The app bar collapses
                    // even for anonymous users.
                    et_content_b.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_bt_audio.setVisibility(View.VISIBLE);
                            Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
                        }
                    }, 300);
                }
                appbar.setExpanded(false, true);
                break;
            // Tapping the ad background closes the ad without logging a close event, unlike the
            // close button.
            case R.id.rl_live_ad_view:
                rl_live_ad.setVisibility(View.GONE);
                break;
            case R.id.iv_close_ad:
                rl_live_ad.setVisibility(View.GONE);
                MobclickAgent.onEvent(mContext, "gp_ad_close");
                break;
            case R.id.ll_commemnnt:
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    IntentUtils.enterActionView(mContext, ll_commemnnt);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and canceled returns are ignored. EDIT_CHARGE
        // re-checks payment after a recharge. EDIT_CHARGE_PAY_PROD pays for the product saved by
        // enterRechargeAct. PayForGoods confirms the group order, and on success unlocks the room
        // and removes the fee dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_CHARGE:
                    checkPayment();
                    break;
                case EDIT_CHARGE_PAY_PROD:
                    LoadChatDataUtils.toPayProd(mContext, goodsPayInfoModel, gp.getGno());
                    break;
                case PayForGoods:
                    if (orderPayment != null)
                        OrderUtils.didPayFinish(mContext, orderPayment.getOc(), new ActionCallbackListener<EntityData>() {
                            @Override
                            public void onSuccess(EntityData data) {
                                isRequiredPay = false;
                                FeeDialogUtils.hideFeeDialog(rl_main);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
                            }
                        });
                    break;
            }
        }
    }

    /**
     * Focus is taken right away, and the keyboard is forced open 600 ms later. At that point the
     * send button shows if there is text, and the caret moves to the end.
     */
    public void popupSoftKeyBoard() {
        et_content_b.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(et_content_b, InputMethodManager.SHOW_FORCED);
                if (et_content_b != null && et_content_b.getText() != null) {
                    if (et_content_b.getText().length() > 0) {
                        tv_send_text.setVisibility(View.VISIBLE);
                    }
                    et_content_b.setSelection(et_content_b.getText().toString().length());
                }
            }
        }, 600);
    }

    public void hideSoftKeyBoard() {
        //隐藏软键盘
        et_content_b.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
    }

    /**
     * Picks the advert flag from the cache. With no stored time the flag is "Y". With a time older
     * than 24 hours (86,400,000 ms) and a count that is absent or "0" it is "Y", and otherwise
     * "N". For example, a time from 25 hours ago with the count "1", which showAd writes, still
     * gives "N".
     */
    private void getTipTask() {
        String adCount = mApp.getCacheString("ad_count" + gno);
        String time = mApp.getCacheString("ad_time" + gno);
        String advert = "N";
        if (!StringUtils.isEmpty(time)) {
            if ((System.currentTimeMillis() - Long.valueOf(time)) > 1000 * 60 * 60 * 24) {
                if (StringUtils.isEmpty(adCount) || (!StringUtils.isEmpty(adCount) && (Integer.valueOf(adCount) == 0))) {
                    advert = "Y";
                }
            }
        } else {
            advert = "Y";
        }
        LoadChatDataUtils.getTipTask(mContext, gp.getGno(), advert, new ActionCallbackListener<GroupForbidden>() {
            @Override
            public void onSuccess(GroupForbidden data) {
                // forbidden is replaced as a whole on each callback, and updateTip applies it.
                forbidden = data;
                updateTip();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Starts out true and is updated by onResume, by the payment checks and by confirmed payments.
     * While it is true, the settings button and the shake game stay locked.
     */
    private boolean isRequiredPay = true;

    /**
     * Runs after each getTipTask response. It relies on gp and user from bindData.
     */
    private void updateTip() {
        // The owner id from the server overrides the local one, both in memory and in the
        // database.
        if (forbidden.getOid() != null) {
            gp.setOid(forbidden.getOid());
            GpDao.updateGpOid(ViewHolderUtils.getDb(), gp.getGno(), forbidden.getOid());
        }

        // Fragments that already exist receive the admins and the new settings. Fragments created
        // later do not get them from here.
        if (sqFragment != null)
            sqFragment.bindData(adminIds, forbidden);
        if (diFragment != null)
            diFragment.bindData(adminIds, forbidden);
        // Being the owner makes isAdmin true and shows the link button. Other admins only get
        // isAdmin from the payment check or the admin broadcast.
        try {
            if (gp.getOid().equals(user.getUoid())) {
                ll_link.setVisibility(View.VISIBLE);
                isAdmin = true;
            } else {
                ll_link.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Tips are shown unless the ban level is 1 or 2. For an admin with a multi-line tip and
        // guidance enabled, the tip becomes the first line plus the guidance text, and phushRedTip
        // asks the popup to color it. For example, "A\nB" with guidance "C" gives "A\nC", and
        // "A\n" (one piece after split) gives "A\n\nC".
        if (!StringUtils.isEmpty(forbidden.getTips()) && (forbidden.getBanLevel() != 1 && forbidden.getBanLevel() != 2)) {
            String str = forbidden.getTips();
            if (isAdmin) {
                phushRedTip = false;
                if (str.contains("\n")) {
                    if (forbidden.getYinLiuTips() != null && forbidden.getIsYinLiu() != null && forbidden.getIsYinLiu().equals("Y")) {
                        String[] listStr = str.split("\n");
                        phushRedTip = true;
                        if (listStr.length > 1) {
                            str = listStr[0] + "\n" + forbidden.getYinLiuTips();
                        } else {
                            str = forbidden.getTips() + "\n" + forbidden.getYinLiuTips();
                        }
                    }
                }
            }
            showPopwindow(str);
        }
        // The bottom bar depends on the error code. With "0", the owner and admins always see it,
        // and others see it unless creator-only is "Y". With "-2", ban levels 0, 1 and 2 hide it.
        // Level 1 also shows the gag seal without its back button, and level 2 shows the seal.
        // Both levels 1 and 2 delete the draft. Any other error hides the bar.
        String type = forbidden.getCreatorOnly();
        String error = forbidden.getError();
        int banlevel = forbidden.getBanLevel();
        if (forbidden != null && "0".equals(error)) {
            boolean isOwner = false;
            if (user != null && !StringUtils.isEmpty(user.getUoid()) && gp != null && !StringUtils.isEmpty(gp.getOid()) && gp.getOid().equals(user.getUoid())) {
                isOwner = true;
            }

            if (isOwner || isAdmin) {
                ll_bt_sq.setVisibility(View.VISIBLE);
                showSqBottom = true;
            } else {
                if ("Y".equals(type)) {
                    ll_bt_sq.setVisibility(View.GONE);
                    showSqBottom = false;
                } else {
                    ll_bt_sq.setVisibility(View.VISIBLE);
                    showSqBottom = true;
                }
            }
        } else if ("-2".equals(error)) {
            if (banlevel == 0) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
            } else if (1 == banlevel) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
                ll_group_seal.setVisibility(View.VISIBLE);
                ll_group_seal_back.setVisibility(View.GONE);
                tv_seal_title.setText(getString(R.string.lb_gag_title));
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
            } else if (2 == banlevel) {
                ll_bt_sq.setVisibility(View.GONE);
                showSqBottom = false;
                ll_group_seal.setVisibility(View.VISIBLE);
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
            }
        } else {
            ll_bt_sq.setVisibility(View.GONE);
            showSqBottom = false;
        }
        // The discussion tab never shows this bar. showSqBottom keeps the decision for when tab 0
        // is selected again.
        if (selectTab == 1) {
            ll_bt_sq.setVisibility(View.GONE);
        }
        // The shake game is armed only when the room enables it and the bottom bar is visible.
        if (forbidden.getIsShake() != null && forbidden.getIsShake().equals("Y") && ll_bt_sq.getVisibility() == View.VISIBLE) {
            if (gameView == null) {
                createGameView();
            }
            createSensor();
        }
        // kfTips is set for a non-admin user who owns no stored groups. It is passed on when the
        // customer-service broadcast arrives.
        List<SyLR> listLR = GpDao.getMyGpByOid(mApp.db, user.getUoid());
        if ((listLR == null || (listLR != null && listLR.size() == 0)) && !isAdmin) {
            kfTips = true;
        }
        // The banned ids are copied now, and their messages are deleted from the local database on
        // a later turn of the main loop.
        final List<String> banList = new ArrayList<>();
        if (forbidden.getBanUserIds() != null && forbidden.getBanUserIds().size() > 0) {
            banList.addAll(forbidden.getBanUserIds());
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if ((banList != null) && (banList.size() > 0)) {
                    for (int i = 0; i < banList.size(); i++) {
                        String banOid = banList.get(i);
                        if (!StringUtils.isEmpty(banOid))
                            MsgDao.delAllSelfMsg(mApp.db, gno, banOid);
                    }
                }
            }
        });
        // The ad appears 4000 ms after the settings arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        }, 4000);
        // A rank count replaces the member button with the rank counter.
        if (forbidden.getRnkPcs() != null) {
            tv_lt_cnt.setText(forbidden.getRnkPcs());
            tv_lt_cnt.setVisibility(View.VISIBLE);
            ll_mem.setVisibility(View.GONE);
        }
        // New header images are saved. If the group has no icon, the first non-empty image becomes
        // its icon, so "a,b" sets the icon to "a". A string without a comma is saved but not used
        // for the icon.
        if (forbidden.getIgsStr() != null) {
            GpDao.updateGpIgsStr(mApp.db, gp.getGno(), forbidden.getIgsStr());
            if (forbidden.getIgsStr().contains(",")) {
                String[] list = forbidden.getIgsStr().split(",");
                List<String> images = new ArrayList<>();
                for (String str : list) {
                    if (str != null && str.length() > 0) {
                        images.add(str);
                    }
                }
                if (images.size() > 1) {
                    if (gp.getIco() == null) {
                        GpDao.updateGpIco(mApp.db, gp.getGno(), images.get(0));
                    }
                } else {
                    if ((gp.getIco() == null) && (images.size() > 0)) {
                        GpDao.updateGpIco(mApp.db, gp.getGno(), images.get(0));
                    }
                }
            }
        }
    }

    /**
     * Called 4000 ms after updateTip. When there are several ads, the one whose image matches the
     * last shown image is removed, and a random remaining ad is shown. The count "1", the time and
     * the image are then cached, and getTipTask reads them.
     */
    public void showAd() {
        List<LiveAds> liveAds = new ArrayList<>();
        if (forbidden.getAds() != null && forbidden.getAds().size() > 0) {
            liveAds.addAll(forbidden.getAds());
        }
        if (liveAds != null && liveAds.size() > 0) {
            String img = mApp.getCacheString("ad_img" + gno);
            if (liveAds.size() > 1) {
                for (int i = 0; i < liveAds.size(); i++) {
                    LiveAds ads = liveAds.get(i);
                    if (ads.getImg().equals(img)) {
                        liveAds.remove(i);
                    }
                }
            }
            Random random = new Random();
            int index = random.nextInt(liveAds.size());
            if (index >= liveAds.size()) {
                index = 0;
            }
            mApp.saveCache("ad_count" + gno, "1");
            mApp.saveCache("ad_time" + gno, String.valueOf(System.currentTimeMillis()));
            rl_live_ad.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(liveAds.get(index).getImg()))
                mApp.saveCache("ad_img" + gno, liveAds.get(index).getImg());
            if (!StringUtils.isEmpty(liveAds.get(index).getImg())) {
                ImageLoader.getInstance().displayImage(liveAds.get(index).getImg(), rv_ad, ImageUtil.getAdOptionsInstance());
            }
            // The ad is screen width minus 60 dp on each side, with a height of 1.214 times that
            // width. For example, on a 1080 px screen at density 3.0, the width is 1080 - 360 =
            // 720 px and the height is 874 px.
            WindowManager manager = getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            //得到ImageView的布局参数
            ViewGroup.LayoutParams params = rv_ad.getLayoutParams();
            params.width = outMetrics.widthPixels - (DisplayUtil.dip2px(mContext, 60) * 2);
            params.height = (int) (params.width * 1.214);
            rv_ad.setLayoutParams(params);
            if (liveAds.get(index) != null) {
                rv_ad.setTag(liveAds.get(index));
                // A type-U ad opens its URL in CommonWebAct. A type-P ad loads goods when its purl
                // has both an owner id and a product id. A click is recorded when the ad has an
                // id, and the ad closes after any tap.
                rv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveAds ad = (LiveAds) v.getTag();
                        if (ad != null) {
                            if (!StringUtils.isEmpty(ad.getTp()) && LiveAds.LIVEAD_TYPE_U.equals(ad.getTp())) {
                                if (!StringUtils.isEmpty(ad.getUrl())) {
                                    String url = ad.getUrl();
                                    Intent intent = new Intent(mContext, CommonWebAct.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            } else if (!StringUtils.isEmpty(ad.getTp()) && LiveAds.LIVEAD_TYPE_P.equals(ad.getTp())) {
                                if (ad.getPurl() != null) {
                                    LiveAdsPurl purl = ad.getPurl();
                                    if (purl != null) {
                                        if (!StringUtils.isEmpty(purl.getOid()) && !StringUtils.isEmpty(purl.getProdid())) {
                                            LoadChatDataUtils.loadGoodsData(mContext, null, purl);
                                        }
                                    }
                                }
                            }
                            if (ad.getAdId() != null) {
                                LoadChatDataUtils.clickAdRecord(mContext, gp, ad.getAdId());
                            }
                        }
                        MobclickAgent.onEvent(mContext, "gp_ad_open");
                        rl_live_ad.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            rl_live_ad.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is shown on the UI thread only if the activity is not finishing, and is dismissed
     * after 3600 ms. window is nulled in finally unless a newer popup replaced it, so a later
     * dismiss attempt is skipped.
     */
    private void showPopwindow(String content) {
        //设置contentView
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_chat_gag_tip_ani, null);
        TextView tv_gag_ani_content = (TextView) view.findViewById(R.id.tv_gag_ani_content);
        // The last characters of the content, as many as the guidance text has, are colored. For
        // "A\nC" with guidance "C", the span covers index 2 to 3.
        if (forbidden != null && forbidden.getIsYinLiu() != null && forbidden.getIsYinLiu().equals("Y") && forbidden.getYinLiuTips() != null && (isAdmin && phushRedTip)) {
            SpannableString sb = new SpannableString(content);
            int length = forbidden.getYinLiuTips().length();
            sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F33100)), (content.length() - length), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_gag_ani_content.setText(sb);
        } else {
            tv_gag_ani_content.setText(content);
        }
        // A full-width popup over a semi-transparent black background, made focusable so it can be
        // tapped.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置此参数获得焦点，否则无法点击
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0XB0000000);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        //设置popWindow弹出窗体动画效果
        window.setAnimationStyle(R.style.Animation_gag_tip_ani);
        final PopupWindow shown = window;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    shown.showAtLocation((View) findViewById(R.id.ll_bt_sq), Gravity.BOTTOM, 0, 0);
                }
            }
        });
        //让popWindow在3.6秒后消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shown != null && shown.isShowing() && !isFinishing()) {
                        shown.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                } finally {
                    if (window == shown)
                        window = null;
                }
            }
        }, 3600);
    }

    /**
     * With an empty group number nothing happens. Online, the server result goes through
     * updateCheckPayment. Offline, the cached group fields decide. ep "Y" unlocks the room and
     * marks it paid locally. Otherwise payment is required, and either the choice dialog (isPassYx
     * "N") or a fee dialog is shown.
     */
    private void checkPayment() {
        if (!StringUtils.isEmpty(gp.getGno())) {
            if (!NetUtils.isNetworkConnected(mContext)) {
                if (gp.getPcStr() != null && gp.getPcStr().length() > 0) {
                    tv_gp_cnt.setText(gp.getPcStr() + "人");
                }
                if ("Y".equals(gp.getEp())) {
                    isRequiredPay = false;
                    GpDao.updatePayment(mApp.db, gno);
                    if (gp.getIsPassYx() != null && gp.getIsPassYx().equals("N")) {
                        GpDao.updateChooseTips(mApp.db, gno, gp.getIsPassYx(), gp.getYxTips());
                        showChooseView(gp.getYxTips());
                    }
                } else {
                    isRequiredPay = true;
                    if (gp.getIsPassYx() != null && gp.getIsPassYx().equals("N")) {
                        GpDao.updateChooseTips(ViewHolderUtils.getDb(), gp.getGno(), gp.getIsPassYx(), gp.getYxTips());
                        showChooseView(gp.getYxTips());
                    } else {
                        // Uses payment from an earlier online check, when there was one; this field
                        // is set only in updateCheckPayment.
                        if (payment != null && "Y".equals(payment.getIsExpr())) {
                            if (!loadFeeWeb) {
                                FeeDialogUtils.showFeeDialog(mContext, payment.getFeeUrl(), gp, rl_main, new ActionCallbackListener<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        didPay();
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {

                                    }
                                });
                            }
                            loadFeeWeb = true;
                        } else {
                            // A successful payment in the alert goes to didPay. On failure, the
                            // owner's screen closes, while other members are reported through
                            // didNotPay. didNotPay is also used when the owner comparison throws,
                            // for example with a null user.
                            GpDialogUtils.showFeeAlertDialog(mContext, gp, user, new ActionCallbackListener<GroupPayment>() {
                                @Override
                                public void onSuccess(GroupPayment data) {
                                    didPay();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    try {
                                        if (user.getUoid().equals(gp.getOid())) {
                                            finish();
                                        } else {
                                            didNotPay();
                                        }
                                    } catch (Exception e) {
                                        didNotPay();
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                LoadChatDataUtils.checkPayment(mContext, gp, new ActionCallbackListener<GroupPayment>() {
                    @Override
                    public void onSuccess(GroupPayment data) {
                        updateCheckPayment(data);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
            }
        }
    }

    /**
     * Saves the result for later offline checks and didPay. Error "0" syncs admins, fragments,
     * isAdmin, open settings, name and member count.
     */
    private void updateCheckPayment(GroupPayment payment) {
        this.payment = payment;
        if (payment != null) {
            if (!StringUtils.isEmpty(payment.getError()) && "0".equals(payment.getError())) {
                adminIds = payment.getAdminIds();
                GpDao.updateGpAdminIds(ViewHolderUtils.getDb(), gp.getGno(), adminIds);
                if (sqFragment != null)
                    sqFragment.bindData(adminIds, forbidden);
                if (diFragment != null)
                    diFragment.bindData(adminIds, forbidden);
                isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
                gp.setStOpenIds(payment.getStOpenIds());
                gp.setIsSetOpen(payment.getIsSetOpen());
                if (!StringUtils.isEmpty(payment.getNm()))
                    GpDao.updateGpNm(mApp.db, gno, payment.getNm());
                if (payment.getPc() > 0 && gp != null)
                    gp.setPc(payment.getPc());
                if (payment.getPcStr() != null && payment.getPcStr().length() > 0) {
                    gp.setPcStr(payment.getPcStr());
                    tv_gp_cnt.setText(payment.getPcStr() + "人");
                    GpDao.updateGpPcStr(ViewHolderUtils.getDb(), gp.getGno(), payment.getPcStr());
                }
            }
        }
        // ep "Y" means access is paid, so the room unlocks and, for the owner, the start time is
        // saved. Otherwise price and tips are stored, and either the choice dialog or a fee dialog
        // follows. A fee dialog appears only when the price is above 0. With price 0 and ep not
        // "Y", isRequiredPay stays true and no dialog is shown.
        if ("Y".equals(payment.getEp())) {
            isRequiredPay = false;
            GpDao.updatePayment(mApp.db, gno);
            try {
                if (user.getUoid().equals(gp.getOid())) {
                    LoadChatDataUtils.saveStartActionTime(gp.getGno());
                }
            } catch (Exception exception) {

            }
            if (payment.getIsPassYx() != null && payment.getIsPassYx().equals("N")) {
                GpDao.updateChooseTips(mApp.db, gno, payment.getIsPassYx(), payment.getYxTips());
                showChooseView(payment.getYxTips());
            }
        } else {
            isRequiredPay = true;
            gp.setGrpPayAmount(payment.getePrice());
            if (gp != null && payment.geteTips() != null) {
                gp.seteTips(payment.geteTips());
            }
            if (gp != null && payment.geteBtn() != null) {
                gp.seteBtn(payment.geteBtn());
            }
            GpDao.updatePaymentTips(mApp.db, gno, payment.geteTips(), payment.getTips(), payment.geteBtn(), payment.getTipsUrl());
            if (payment.getIsPassYx() != null && payment.getIsPassYx().equals("N")) {
                GpDao.updateChooseTips(mApp.db, gno, payment.getIsPassYx(), payment.getYxTips());
                showChooseView(payment.getYxTips());
            } else {
                if (payment.getePrice() > 0) {
                    // isExpr "Y" selects the web fee dialog, shown once per activity through
                    // loadFeeWeb. Any other value selects the native fee alert.
                    if ("Y".equals(payment.getIsExpr())) {
                        if (!loadFeeWeb) {
                            FeeDialogUtils.showFeeDialog(mContext, payment.getFeeUrl(), gp, rl_main, new ActionCallbackListener<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    didPay();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {

                                }
                            });
                        }
                        loadFeeWeb = true;
                    } else {
                        GpDialogUtils.showFeeAlertDialog(mContext, gp, user, new ActionCallbackListener<GroupPayment>() {
                            @Override
                            public void onSuccess(GroupPayment data) {
                                didPay();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                try {
                                    if (user.getUoid().equals(gp.getOid())) {
                                        finish();
                                    } else {
                                        didNotPay();
                                    }
                                } catch (Exception e) {
                                    didNotPay();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Creates an order for the group. With error "0", isExpr "Y" on the stored payment sends the
     * user to PaymentChannelAct under PayForGoods. Otherwise the order is confirmed right away,
     * which unlocks the room and closes the fee alert. Error "-7" offers a recharge through
     * ChargeAct under EDIT_CHARGE, whose OK result runs checkPayment again.
     */
    private void didPay() {
        LoadChatDataUtils.didGroupPaymentOrder(mContext, gp.getGno(), new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                orderPayment = data;
                if ("0".equals(data.getError())) {
                    if ("Y".equals(payment.getIsExpr())) {
                        Intent payIntent = new Intent(mContext, PaymentChannelAct.class);
                        payIntent.putExtra("payData", data);
                        payIntent.putExtra("gno", gno);
                        payIntent.putExtra("payGoods", "Y");
                        startActivityForResult(payIntent, PayForGoods);
                    } else {
                        OrderUtils.didPayFinish(mContext, data.getOc(), new ActionCallbackListener<EntityData>() {
                            @Override
                            public void onSuccess(EntityData data) {
                                isRequiredPay = false;
                                if (GpDialogUtils.myDialog != null)
                                    GpDialogUtils.myDialog.dismiss();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
                            }
                        });
                    }
                } else if ("-7".equals(data.getError())) {
                    LikeUtils.ShowConfirmDialog(mContext, getString(R.string.lb_goods_charge), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LikeUtils.myDialog != null)
                                LikeUtils.myDialog.dismiss();
                            Intent bindIntent = new Intent(mContext, ChargeAct.class);
                            startActivityForResult(bindIntent, EDIT_CHARGE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Reports that the user declined to pay and closes the screen once the server answers. If the
     * call fails, the screen stays open.
     */
    private void didNotPay() {
        LoadChatDataUtils.didNotPay(mContext, gp.getGno(), new ActionCallbackListener<EntityData>() {
            @Override
            public void onSuccess(EntityData data) {
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Shows the reply badge when the server count is above 0. Counts above 9999 read "9999+条新消息",
     * so 12000 shows "9999+" and 35 shows "35条新消息". A missing key leaves cnt null and hides the
     * badge. Both outcomes broadcast RecommentNew "N".
     */
    private void getActionRep() {
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String cnt = null;
                String head = null;
                try {
                    cnt = data.getString("cnt");
                    head = data.getString("head");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(cnt) && (Integer.parseInt(cnt) > 0)) {
                    if (ll_commemnnt != null)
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
                    if (ll_commemnnt != null)
                        ll_commemnnt.setVisibility(View.GONE);

                    Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NEW");
                    groupIntent.putExtra("RecommentNew", "N");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * showGameList blocks shakes while the dialog is open, and any callback clears it. Without
     * settings, two default red-packet entries are offered. Football asks for a shake result after
     * 500 ms. Red packet and relay open their editors. Every other outcome clears isShake and
     * showFootballResult so that the next shake can trigger again.
     */
    private void showGameView() {
        showGameList = true;
        List<Map<String, String>> funcExt;
        if (forbidden != null)
            funcExt = forbidden.getFuncExt();
        else {
            funcExt = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("func", "red");
            map.put("img", "icon_hd_red");
            Map<String, String> map1 = new HashMap<>();
            map1.put("func", "red");
            map1.put("img", "icon_hd_red");
            funcExt.add(map);
            funcExt.add(map1);
        }
        GpDialogUtils.showGameDialog(mContext, token_type, gp, funcExt, footballGame, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    if (data.equals(GpDialogUtils.GMAE_TYPE_FB)) {
                        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(mContext);
                            if (gameView != null)
                                gameView.isShake = false;
                            mApp.showFootballResult = false;
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    createShake();
                                }
                            }, 500);
                        }
                    } else if (data.equals(GpDialogUtils.GMAE_TYPE_RP)) {
                        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(mContext);
                        } else {
                            IntentUtils.enterCreateRedPacket(mContext, token_type, gp);
                        }
                        if (gameView != null)
                            gameView.isShake = false;
                        mApp.showFootballResult = false;
                    } else if (data.equals(GpDialogUtils.GMAE_TYPE_JL)) {
                        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                            IntentUtils.enterLogin(mContext);
                        } else {
                            String gno = gp.getGno();
                            String openId = LoginDao.getOpenId(ViewHolderUtils.getDb());
                            String url = "http://sq.example/god/jielong/edit?gno=" + gno + "&openId=" + openId + "&fromApp=" + MyApp.fromApp;
                            Intent intent = new Intent(mContext, CreateJiAct.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                        if (gameView != null)
                            gameView.isShake = false;
                        mApp.showFootballResult = false;
                    }
                } else {
                    if (gameView != null)
                        gameView.isShake = false;
                    mApp.showFootballResult = false;
                }
                showGameList = false;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
        MobclickAgent.onEvent(mContext, "gp_shake");
    }

    /**
     * Called from onResume and updateTip on the main thread. It makes a new MyHandler and prepares
     * the vibrator and the sound used by it, then listens to the accelerometer at the UI rate if
     * the device has one.
     */
    private void createSensor() {
        footballGame = true;
        mHandler = new MyHandler(this);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        SoundPlayUtils.init(mContext);
        // 得到一个SensorManager的实例 通过Context.getSystemService传递SENSOR_SERVICE参数，实现实例化操作
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            // 加速度传感器
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor != null) {
                // 注册监听事件 SensorEventListener参数 可以理解为接受传感器参数的结构 ，SensorManager.SENSOR_DELAY_UI刷新频率
                mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    private void createShake() {
        getShake();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 获取传感器类型
        int type = event.sensor.getType();
        float[] values = null;
        if (type == Sensor.TYPE_ACCELEROMETER) { // 加速度传感器
            values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            // A reading above 35 on any axis counts as a shake. A phone at rest reads about 9.8 on
            // one axis, so it never triggers. A shake is ignored while one is already running, a
            // football result is showing, payment is required, or the game dialog is open.
            // gameView must exist, and createSensor's callers create it first.
            if (Math.abs(x) > 35 || Math.abs(y) > 35 || Math.abs(z) > 35) {
                if (!gameView.isShake && !mApp.showFootballResult && !isRequiredPay && !showGameList) {
                    gameView.isShake = true;
                    // A background thread paces the messages. The game dialog opens at once, a
                    // vibration and sound follow 10 ms later, a second vibration comes about 500
                    // ms after that, and END_SHAKE follows. MyHandler has no case for END_SHAKE.
                    Thread m = new Thread() {
                        public void run() {
                            super.run();
                            try {
                                mHandler.obtainMessage(END_SHOW_GAME).sendToTarget();
                                sleep(10);
                                mHandler.obtainMessage(START_SHAKE).sendToTarget();
                                sleep(500);
                                mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
                                sleep(500);
                                mHandler.obtainMessage(END_SHAKE).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    m.start();
                }
            }
        }
    }

    /**
     * The activity is read from the weak reference once, in the constructor, and then kept in
     * mActivity. Messages run on the thread that built the handler, here the main thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ChatAct> mReference;
        private ChatAct mActivity;

        public MyHandler(ChatAct activity) {
            mReference = new WeakReference<>(activity);
            if (mReference != null)
                mActivity = mReference.get();
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_SHAKE:
                    mActivity.mVibrator.vibrate(300);
                    SoundPlayUtils.play(1);
                    break;
                case AGAIN_SHAKE:
                    mActivity.mVibrator.vibrate(300);
                    break;
                case END_SHOW_GAME:
                    mActivity.showGameView();
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Gives the game helper the screen size, the root layout the game views are added to, and the
     * app instance.
     */
    private void createGameView() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        gameView = new GameViewUtils();
        gameView.context = (ChatAct) mContext;
        gameView.width = width;
        gameView.height = height;
        gameView.rl_main = rl_main;
        gameView.mApp = mApp;
    }

    SyGoodsPayInfoModel goodsPayInfoModel;
    private static final int START_SHAKE = 0x1;
    private static final int AGAIN_SHAKE = 0x2;
    private static final int END_SHAKE = 0x3;
    private static final int END_SHOW_GAME = 0x4;
    /**
     * Receives the HTTP result from getShake. It is created with the activity and holds the
     * activity only through a weak reference.
     */
    ShakeHandler shakeHandler = new ShakeHandler(this);

    /**
     * Posts the group number to the server's shake endpoint. The answer arrives in ShakeHandler.
     * Offline, only an error message is shown.
     */
    private void getShake() {
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(LoadChatDataUtils.getSSL(mContext) + "/god/game/goal/shake");
            if (gp != null && !StringUtils.isEmpty(gp.getGno()))
                params.addBodyParameter("gno", gp.getGno());
            HttpUtil.getInstance().HttpPost(params, shakeHandler, null, null);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    static private class ShakeHandler extends Handler {
        WeakReference<ChatAct> mFmtReference;

        ShakeHandler(ChatAct act) {
            mFmtReference = new WeakReference<ChatAct>(act);
        }

        /**
         * what 0 with a body is a success. With error "0", tp "S" starts football with "Y" and tp
         * "C" starts it with null. Any other tp shows the failed-shake tip and asks
         * getServiceAction to run 2000 ms later. A non-"0" error, or what 1, clears
         * showActFootballResult.
         */
        @Override
        public void handleMessage(Message msg) {
            final ChatAct act = mFmtReference.get();
            if (act != null) {
                if (msg.obj != null) {
                    switch (msg.what) {
                        case 0:
                            act.shakeModel = ShakeModel.fromJson(msg.obj.toString());
                            if (act.shakeModel != null) {
                                if ("0".equals(act.shakeModel.getError())) {
                                    act.gameView.forbidden = act.forbidden;
                                    act.gameView.gp = act.gp;
                                    act.gameView.shakeModel = act.shakeModel;
                                    if (act.shakeModel.getTp() != null && act.shakeModel.getTp().equals("S")) {
                                        act.gameView.createFootballView("Y", mApp);
                                    } else if (act.shakeModel.getTp() != null && act.shakeModel.getTp().equals("C")) {
                                        act.gameView.createFootballView(null, mApp);
                                    } else {
                                        //摇一摇失败
                                        act.gameView.footballTipView(act, "shake_fail");
                                        mApp.showActFootballResult = true;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadChatDataUtils.getServiceAction(act,act.forbidden,act.isAdmin,act.gp);
                                            }
                                        },2000);
                                    }
                                } else {
                                    mApp.showActFootballResult = false;
                                }
                            }
                            break;
                        case 1:
                            mApp.showActFootballResult = false;
                            break;
                    }
                }
            }
        }
    }

    /**
     * On success, the football view is hidden and the "shot_w" tip is shown after 2500 ms. A null
     * result hides the view at once. A failure also clears isShake so that the next shake can
     * start a game.
     */
    public void shot(String pos) {
        LoadChatDataUtils.shot(mContext, shakeModel, pos, new ActionCallbackListener<ShakeModel>() {
            @Override
            public void onSuccess(final ShakeModel data) {
                if (data != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gameView != null) {
                                gameView.shakeModel = data;
                                gameView.hideFootballView();
                                gameView.footballTipView(mContext, "shot_w");
                                gameView.movingBall = false;
                            }
                        }
                    }, 2500);
                } else {
                    gameView.hideFootballView();
                    gameView.movingBall = false;
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                gameView.hideFootballView();
                gameView.movingBall = false;
                gameView.isShake = false;
            }
        });
    }

    private String catchPos;

    /**
     * catchPos keeps the position for the callback. A result with a surprise position runs the
     * surprise animation, and every other reply runs the plain catch animation. A failure resets
     * the moving, shaking and catching flags.
     */
    public void catchFootball(String pos) {
        catchPos = pos;
        LoadChatDataUtils.catchFootball(mContext, pos, shakeModel, new ActionCallbackListener<ShakeModel>() {
            @Override
            public void onSuccess(ShakeModel data) {
                if ("0".equals(data.getError())) {
                    if (data.getSuprisePos() != null) {
                        gameView.shakeModel = data;
                        gameView.aniSuperise(data, catchPos);
                    } else {
                        gameView.catchBallAni();
                    }
                } else {
                    gameView.catchBallAni();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                gameView.hideFootballView();
                gameView.movingBall = false;
                gameView.isShake = false;
                gameView.catching = false;
            }
        });
    }

    /**
     * Anonymous users go to login. Without camera permission, Android 6 and later request it with
     * code 321, whose grant opens the recorder in onRequestPermissionsResult. Older versions show
     * the settings dialog.
     */
    public void enterVideo() {
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            IntentUtils.enterLogin(mContext);
        } else {
            if (!PermissionUtils.hasCanRecordVideo(mContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA};
                    requestPermissions(permissions, 321);
                } else
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
            } else {
                IntentUtils.enterVideoRecordAct(mContext, token_type, gp);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is checked. Code 321 (camera) opens the video recorder when
        // granted. Codes 2 (storage), 6 and 8 (audio) only show a settings dialog on denial, and
        // the user must repeat the action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == 321) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_canmra_permmision));
                } else {
                    IntentUtils.enterVideoRecordAct(mContext, token_type, gp);
                }
            } else if (requestCode == 2) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                }
            } else if (requestCode == 6) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio_new));
                }
            } else if (requestCode == 8) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                }
            }
        }
    }

    /**
     * The product is stored so the EDIT_CHARGE_PAY_PROD result can pay for it after the recharge.
     */
    public void enterRechargeAct(SyGoodsPayInfoModel goodsPayInfoModel) {
        this.goodsPayInfoModel = goodsPayInfoModel;
        Intent bindIntent = new Intent(mContext, ChargeAct.class);
        startActivityForResult(bindIntent, EDIT_CHARGE_PAY_PROD);
    }

    private List<GMsg> newProd;

    /**
     * The product fragment may not exist yet. In that case getFragment applies newProd when the
     * fragment is created.
     */
    private void getNewPro() {
        LoadChatDataUtils.getNewProd(mContext, gp.getGno(), new ActionCallbackListener<List<GMsg>>() {
            @Override
            public void onSuccess(List<GMsg> data) {
                newProd = data;
                if (newProd != null && newProd.size() > 0) {
                    if (prodFragment != null) {
                        prodFragment.setNewProd(newProd);
                        prodFragment.refreshData();
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        if (visible) {
            Log.i(TAG, "显示键盘" + softKeybardHeight);
        } else {
            Log.i(TAG, "收起键盘" + softKeybardHeight);
        }
        // The app bar collapses only when the reported height grew compared with the last report.
        // The first report, with 0 stored, never collapses it. For example, 0→800 does nothing,
        // 800→900 collapses, and 900→0 does nothing.
        if (tempSoftKeybardHeight != 0 && (tempSoftKeybardHeight < softKeybardHeight)) {
            appbar.setExpanded(false, true);
        }
        tempSoftKeybardHeight = softKeybardHeight;
    }

    private float tempSoftKeybardHeight;


    /**
     * Registered in bindData with LocalBroadcastManager, and for the network and the room's share
     * to a friend also with the context; gp is non-null whenever it runs.
     */
    protected class MyReceive extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The rename applies only when the broadcast names this group.
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_NAME".equals(intent.getAction())) {
                String gno = intent.getStringExtra("gno");
                String nm = intent.getStringExtra("nm");
                if (gp != null && !StringUtils.isEmpty(gp.getGno()) && gp.getGno().equals(gno)) {
                    gp.setNm(nm);
                    tv_gp_nm.setText(nm);
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GP_DID_GROUP_PAY".equals(intent.getAction())) {
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Any connected network type above 0 schedules a resend of pending audio 5000 ms
                // later.
                if (NetUtils.getNetworkType(mContext) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //网络恢复重新发送音频
                            Intent sendingIntent = new Intent(mContext, GroupMsgSendAudioService.class);
                            sendingIntent.putExtra("gno", gp.getGno());
                            mContext.startService(sendingIntent);
                        }
                    }, 5000);
                }
            } else if (("ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_" + gp.getGno()).equals(intent.getAction())) {
                // Shares this room into the group named by the extra "gno", marked as type "gp".
                // The callbacks do nothing.
                LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), intent.getStringExtra("gno"), "gp", new ActionCallbackListener<GMsg>() {
                    @Override
                    public void onSuccess(GMsg data) {
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    }
                });
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno()).equals(intent.getAction())) {
                // The dismissal is sent again as a context-wide broadcast, so receivers outside
                // LocalBroadcastManager see it. The screen then shows a message and closes.
                Intent dismissGroupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno());
                mContext.sendBroadcast(dismissGroupIntent);
                DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                finish();
            } else if ("com.renrono.yxapp.full.action.ACTION_MSG_req_PAY".equals(intent.getAction())) {
            } else if ("com.renrono.yxapp.full.action.ACTION_FAN_DISA_SENDMSG".equals(intent.getAction())) {
                String m = intent.getStringExtra("msg");
                PushContent pushC = PushContent.fromJson(m);
                // Applies only when the push content equals this group's number. The draft is
                // deleted, the group is left, and the screen closes once the server confirms.
                if (pushC != null && !StringUtils.isEmpty(pushC.getContent()) && gp.getGno().equals(pushC.getContent())) {
                    DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                    LoadChatDataUtils.exitGp(mContext, true, gp.getGno(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            finish();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {

                        }
                    });
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_ADMIN_GAG_SENDMSG".equals(intent.getAction())) {
                String m = intent.getStringExtra("msg");
                PushContent pushC = PushContent.fromJson(m);
                //gno 中可附带提示，以 ## 拆分
                String xGno = null;
                String xTips = null;
                if (pushC != null && pushC.getGno() != null) {
                    // The push's gno may carry a tip after "##". "123##Hello" gives the group
                    // "123" and the tip "Hello". "123##" splits to one piece, so both stay null
                    // and the push is ignored.
                    if (pushC.getGno().indexOf("##") > -1) {
                        String[] ss = pushC.getGno().split("##");
                        if (ss != null && ss.length > 1) {
                            xGno = ss[0];
                            xTips = ss[1];
                        }
                    } else {
                        xGno = pushC.getGno();
                    }
                }
                if (pushC != null && !StringUtils.isEmpty(pushC.getContent()) && !StringUtils.isEmpty(pushC.getGno()) && (xGno != null && xGno.equals(gno))) {
                    if (forbidden != null)
                        forbidden.setCreatorOnly(pushC.getContent());
                    // "A" opens chat to everyone, "Y" allows only the creator to post, and "N"
                    // turns on content isolation. Each shows the pushed tip or a default one. The
                    // bar changes on screen only when tab 0 is selected, and showSqBottom records
                    // it for later.
                    if ("A".equals(pushC.getContent())) {
                        String str = "聊天内容全开放";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                        }
                        showSqBottom = true;
                    } else if ("Y".equals(pushC.getContent())) {
                        String str = "禁止普通群友发言";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.GONE);
                        }
                        showSqBottom = false;
                    } else if ("N".equals(pushC.getContent())) {
                        String str = "内容智能隔离";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }
                        if (selectTab == 0) {
                            ll_bt_sq.setVisibility(View.VISIBLE);
                        }
                        showSqBottom = true;
                    }
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
                String addUserStatus = intent.getStringExtra("addUserStatus");
                if (forbidden != null && addUserStatus != null)
                    forbidden.setAddUserStatus(addUserStatus);
            } else if ("ACTION_LIVE_ROOM_SETTING_ADMINS_ST".equals(intent.getAction())) {
                // The new admin list replaces the old one, and isAdmin is recomputed. The
                // fragments are not updated here.
                List<String> newAdminIds = (ArrayList<String>) intent.getSerializableExtra("adminIds");
                if (newAdminIds != null) {
                    adminIds = newAdminIds;
                    isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                int pms = intent.getIntExtra("pms", 0);
                PermissionUtils.showPermissionMsg(mContext, pms);
            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                // Unlike getActionRep, the badge is updated only when a head image is also
                // present, and no RecommentNew broadcast is sent.
                if ((!StringUtils.isEmpty(cnt)) && (Integer.parseInt(cnt) > 0) && !StringUtils.isEmpty(head)) {
                    if (ll_commemnnt != null)
                        ll_commemnnt.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(cnt) > 9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    } else {
                        tv_comment_msg.setText(cnt + "条新消息");
                    }
                    ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno()).equals(intent.getAction())) {
                LoadChatDataUtils.jumpToKf(mContext, kfTips, forbidden, isAdmin, gp);
            }
            // This is a separate if-chain, so it is checked for every intent, including those
            // handled above.
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_UI_FINISH".equals(intent.getAction())) {//语音
                if (isActiveRecorder) {
                    isActiveRecorder = false;
                }
                intent.getStringExtra("amrUri");
                int time = intent.getIntExtra("amrTime", 0);
                String gno = intent.getStringExtra("gno");
                // A null gno counts as this group. While the finger is still down and the
                // recording reached 60 seconds, a new recording starts with a fresh 60-second
                // countdown, so a long hold continues in 60-second pieces.
                if (gno == null || gno.equals(gp.getGno())) {
                    if (isPressRecorder && time == 60) {
                        isActiveRecorder = true;
                        Intent stopIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(stopIntent);
                        Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        audioCountDown = new AudioCountDown(60 * 1000, 1000);
                        audioCountDown.start();
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GP_DIS_TOUCH_RESYCLEVIEW".equals(intent.getAction())) {
                // Touching the discussion list hides the keyboard and the audio panel and brings
                // back the microphone button.
                et_content_b.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
                ll_audio.setVisibility(View.VISIBLE);
                tv_send_text.setVisibility(View.GONE);
                ll_bt_audio.setVisibility(View.GONE);
            } else if ("com.renrono.yxapp.full.action.ACTION_GP_REQUST_PERMMITION".equals(intent.getAction())) {
                // Uses the same permission checks as pressing the record button, with request
                // codes 8 and 2.
                if (PermissionUtils.getRecordState() == PermissionUtils.STATE_NO_PERMISSION) {
                    if (!PermissionUtils.hasCanRecordAudio(context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.RECORD_AUDIO};
                            requestPermissions(permissions, 8);
                        } else
                            toPermissionSettingDialog(context, context.getString(R.string.lb_permission_record_audio));
                    }
                } else {
                    if (!MyAlbumAct.checkReadPermissions(context)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            requestPermissions(permissions, 2);
                        } else
                            toPermissionSettingDialog(context, context.getString(R.string.lb_permission_read_external_storage));
                    }
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_CHAT_LONG_LISTENNER" + gp.getGno()).equals(intent.getAction())) {
                String name = (String) intent.getSerializableExtra("nm");
                // "Name##oid" appends "@Name " and sets atOid. A name without "##" is appended
                // with no change to atOid. The old text is trimmed first, so "hi " becomes
                // "hi@Name ". The setText ends in a space, so MyTextWatcher does not open the
                // picker.
                if (name.indexOf("##") > -1) {
                    String[] ss = name.split("##");
                    if (ss.length > 1) {
                        contact = null;
                        name = ss[0];
                        atOid = ss[1];
                    }
                }
                String oldString = et_content_b.getText().toString().trim();
                if (!StringUtils.isEmpty(oldString)) {
                    et_content_b.setText(oldString + "@" + name + " ");
                } else {
                    et_content_b.setText("@" + name + " ");
                }
                popupSoftKeyBoard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }, 300);
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER".equals(intent.getAction())) {
                // The contact's name follows the "@" that was already typed. For example, "hello
                // @" becomes "hello @Bob ". Then the next delete key clears the whole input once,
                // and the key listener removes itself.
                contact = (Contact) intent.getSerializableExtra("contact");
                if (contact != null) {
                    atOid = contact.getOid();
                    atPeopleBack = true;
                    popupSoftKeyBoard();
                    String oldString = et_content_b.getText().toString().trim();
                    if (!StringUtils.isEmpty(oldString)) {
                        et_content_b.setText(oldString + contact.getNm() + " ");
                    } else {
                        et_content_b.setText(contact.getNm() + " ");
                    }
                }
                et_content_b.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            et_content_b.getText().clear();
                            et_content_b.setOnKeyListener(null);
                        }
                        return false;
                    }
                });
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_SELECT_SQ".equals(intent.getAction())) {
                if (viewpager != null) {
                    try {
                        viewpager.setCurrentItem(0, true);
                    } catch (Exception e) {
                    }
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_DI_NEW_DATA_LTS" + gp.getGno()).equals(intent.getAction())) {
                // The discussion marker appears unless that tab is open.
                // ACTION_CHAT_DI_HAS_NEW_MSG below shows it in every case.
                if (iv_new != null && selectTab != 1) {
                    iv_new.setVisibility(View.VISIBLE);
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_DI_HAS_NEW_MSG".equals(intent.getAction())) {
                iv_new.setVisibility(View.VISIBLE);
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD".equals(intent.getAction())) {
                getNewPro();
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_DIS_SCROLL".equals(intent.getAction())) {
                appbar.setExpanded(false, true);
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_CHANGE_LR_INTRO_PIC".equals(intent.getAction())) {
                GpInfo gpInfo = (GpInfo) intent.getSerializableExtra("gpInfo");
                // The first image always goes to the plain header image. More than one image
                // switches to the slider, and a single image stops the slider and hides it.
                if (gpInfo != null && gpInfo.getIgs() != null && gp.getGno().equals(gpInfo.getGno())) {
                    List<String> igs = gpInfo.getIgs();
                    ImageLoader.getInstance().displayImage(igs.get(0), iv_top, ImageUtil.getImageOptionsInstance());
                    if (igs.size() > 1) {
                        iv_top_slider.setVisibility(View.VISIBLE);
                        iv_top.setVisibility(View.GONE);
                        createTopAniImage(igs);
                    } else {
                        iv_top_slider.setVisibility(View.GONE);
                        iv_top.setVisibility(View.VISIBLE);
                        iv_top_slider.stopAutoCycle();
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_LT_CNT".equals(intent.getAction())) {
                String content = (String) intent.getSerializableExtra("content");
                // The content is JSON with "gno" and "rnkPcs". A matching group shows the rank
                // count in place of the member button.
                Map<String, String> map = DataGson.getInstance().fromJson(content, Map.class);
                if (map.get("gno") != null && gp.getGno().equals(map.get("gno"))) {
                    if (map.get("rnkPcs") != null) {
                        tv_lt_cnt.setText(map.get("rnkPcs"));
                        tv_lt_cnt.setVisibility(View.VISIBLE);
                        ll_mem.setVisibility(View.GONE);
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER".equals(intent.getAction())) {
                GpDialogUtils.downloadPosterPic(mContext, forbidden.getPosters(), gp.getGno());
            }
        }
    }

    private class MyViewPageListenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // selectTab is read by updateTip and the receiver. Tab 0 restores its bar from
            // showSqBottom. Tab 1 shows the discussion bar, clears the marker and scrolls the list
            // to the bottom. Tab 2 refreshes products only the first time it is opened, using
            // selectedProd.
            selectTab = position;
            if (position == 0) {
                if (showSqBottom) {
                    ll_bt_sq.setVisibility(View.VISIBLE);
                }
                ll_bt_dis.setVisibility(View.GONE);
                hideSoftKeyBoard();
            } else if (position == 1) {
                ll_bt_sq.setVisibility(View.GONE);
                ll_bt_dis.setVisibility(View.VISIBLE);
                appbar.setExpanded(false, true);
                iv_new.setVisibility(View.GONE);
                Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
            } else {
                ll_bt_sq.setVisibility(View.GONE);
                ll_bt_dis.setVisibility(View.GONE);
                appbar.setExpanded(false, true);
                if (!selectedProd && prodFragment != null) {
                    prodFragment.refreshData();
                    selectedProd = true;
                }
                hideSoftKeyBoard();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class MyTabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A selected tab uses 16 sp with the tab text style. Unselected tabs drop to 13 sp
            // with appearance 0.
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tv.setSelected(true);
            tv.setTextSize(16);
            tv.setTextAppearance(mContext, R.style.TabLayoutTextStyle);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tv.setSelected(false);
            tv.setTextSize(13);
            tv.setTextAppearance(mContext, 0);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    private class MyFocusChangeListener implements View.OnFocusChangeListener {


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // An anonymous user loses focus at once, so the keyboard never stays open.
            if (v.getId() == et_content_b.getId() && hasFocus && !StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                et_content_b.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
            }
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.et_content_b:
                    // Parents may not intercept while the finger is down, so the input can scroll
                    // its own text. Interception is allowed again on ACTION_UP, and an anonymous
                    // user is sent to login. Every touch event also scrolls the list to the bottom
                    // and shows send or microphone depending on whether there is text. Returning
                    // false leaves normal touch handling to the input.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            //允许ScrollView截断点击事件，ScrollView可滚动
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            if (v.getId() == et_content_b.getId() && !StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                                et_content_b.clearFocus();
                                inputMethodManager.hideSoftInputFromWindow(pdView.getWindowToken(), 0);
                                IntentUtils.enterLogin(mContext);
                            }
                            break;
                    }
                    Intent sMsgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_DI_SELECT_TO_BOTTOM");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sMsgIntent);
                    ll_bt_audio.setVisibility(View.GONE);
                    if (et_content_b.getText().length() > 0) {
                        tv_send_text.setVisibility(View.VISIBLE);
                        ll_audio.setVisibility(View.GONE);
                    } else {
                        tv_send_text.setVisibility(View.GONE);
                        ll_audio.setVisibility(View.VISIBLE);
                    }
                    et_content_b.requestFocus();
                    appbar.setExpanded(false, true);
                    break;
            }
            return false;
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit first shows the send button. afterTextChanged switches back to the
            // microphone when the field ends up empty.
            ll_bt_audio.setVisibility(View.GONE);
            ll_audio.setVisibility(View.GONE);
            tv_send_text.setVisibility(View.VISIBLE);
            beforeCount = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            beCall = true;
            Log.i(TAG, "=======" + s);
            // Typing one character replaces 0 with 1, so addedChar is true. A deletion has a count
            // of 0 and sets it false. That keeps backspacing down to a trailing "@" from opening
            // the picker.
            if (count > beforeCount) {
                addedChar = true;
            } else {
                addedChar = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et_content_b.getText().length() == 0) {
                ll_audio.setVisibility(View.VISIBLE);
                tv_send_text.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(s.toString())) {
                tv_send_text.setVisibility(View.VISIBLE);
                // A newly typed trailing "@" hides the keyboard and opens AtPersonAct 200 ms
                // later, passing the group and the admin flag. beCall is cleared so that one edit
                // opens it only once.
                if (s.toString().lastIndexOf("@") == (s.toString().length() - 1)) {
                    if (beCall && addedChar) {
                        beCall = false;
                        //打开选择@成员页面
                        hideSoftKeyBoard();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, AtPersonAct.class);
                                intent.putExtra("gp", gp);
                                intent.putExtra("isAdmin", isAdmin);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                }
                // Non-empty text is saved as this group's draft, with the mention if there is one.
                // Empty text deletes the draft. Both cases broadcast a draft update.
                DraftMsg draft = new DraftMsg();
                draft.setGno(gp.getGno());
                draft.setTxt(s.toString());
                if (atOid != null)
                    draft.setAtOid(atOid);
                DraftMsgDao.save(mApp.db, draft);
                Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ");
                groupIntent.putExtra("gno", gp.getGno());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
            } else {
                DraftMsgDao.deleteDraft(mApp.db, gp.getGno());
                Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_DRAFT ");
                groupIntent.putExtra("gno", gno);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
            }
        }
    }

    private int beforeCount = 0;
    private int selectTab = 0;

    /**
     * Returns true on down, move and up while recording, so this view keeps receiving the gesture.
     * Down first needs audio permission (when getRecordState is STATE_NO_PERMISSION) and storage permission;
     * missing either one requests it and aborts.
     */
    private class RecordOnTouchLIstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v != null) {
                // When a recording is not already active, pressing keeps the screen on, pauses
                // playback, broadcasts the start of a recording, starts a 60-second countdown with
                // 1-second ticks and the wave animation, and shows the recording overlay. If a
                // recording is already active, this returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (PermissionUtils.getRecordState() == PermissionUtils.STATE_NO_PERMISSION) {
                        if (!PermissionUtils.hasCanRecordAudio(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                                requestPermissions(permissions, 8);
                            } else
                                toPermissionSettingDialog(mContext, getString(R.string.lb_permission_record_audio));
                        }
                        return false;
                    }
                    if (!MyAlbumAct.checkReadPermissions(mContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            requestPermissions(permissions, 2);
                        } else
                            toPermissionSettingDialog(mContext, getString(R.string.lb_permission_read_external_storage));
                        return false;
                    }
                    isPressRecorder = true;
                    if (!isActiveRecorder) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        isActiveRecorder = true;
                        Intent stopIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(stopIntent);
                        Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_RECORD");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        audioCountDown = new AudioCountDown(60 * 1000, 1000);
                        audioCountDown.start();
                        wave_view.start();
                        v_audio_pre_bg.setVisibility(View.VISIBLE);
                        v_audio_pre_bg.setOnClickListener(null);
                        v_di_pre_bg.setVisibility(View.GONE);
                        v_di_pre_bg.setOnClickListener(null);
                        return true;
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    // Lifting the finger always clears the pressed state and the overlays. If a
                    // recording was active, a cancel or a finish broadcast is sent, the latter
                    // with the group number. Then the countdown, the label, the wave and any
                    // cancel prompt are reset.
                    isPressRecorder = false;
                    v_audio_pre_bg.setVisibility(View.GONE);
                    v_di_pre_bg.setVisibility(View.GONE);
                    if (isActiveRecorder) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        if (isCancel) {//取消
                            Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_CANCEL");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                        } else {
                            Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_R_FINISH");
                            player.putExtra("gno", gp.getGno());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                        }
                        isActiveRecorder = false;
                        if (audioCountDown != null) {
                            audioCountDown.cancel();
                            audioCountDown = null;
                        }
                        tv_record_sec.setText("长按开始录音");
                        wave_view.stop();
                        if (GpDialogUtils.pWin != null && GpDialogUtils.pWin.isShowing()) {
                            GpDialogUtils.pWin.dismiss();
                        }
                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (isActiveRecorder) {
                        float y = event.getY();
                        // Moving up more than 150 px above the view's top, measured as -event.getY(), marks
                        // cancel and shows the cancel prompt. Moving back below that clears it.
                        if (-y > 150) {
                            //向上滑动
                            isCancel = true;
                            GpDialogUtils.cancelRecorder(mContext, rl_main);
                            return true;
                        } else {
                            //未上滑到取消距离
                            if (GpDialogUtils.pWin != null && GpDialogUtils.pWin.isShowing()) {
                                GpDialogUtils.pWin.dismiss();
                            }
                            isCancel = false;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Updates the elapsed-seconds label only while the finger is down. When it finishes, nothing
     * happens. The 60-second cut is handled by the recorder's finish broadcast in MyReceive.
     */
    private class AudioCountDown extends CountDownTimer {
        public AudioCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isPressRecorder) {
                // Elapsed seconds are 60 minus the whole seconds left. For example, 42,300 ms left
                // gives 60 - 42 = 18, which shows "18s", followed by the prompt to slide up to
                // cancel.
                long count = 60 - (millisUntilFinished / 1000);
                tv_record_sec.setText(String.valueOf(count) + "s 手指上滑，取消发送");
            }
        }
    }
}
