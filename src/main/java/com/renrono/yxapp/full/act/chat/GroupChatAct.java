/*
 * Shows one group's chat: onCreate reads the group number from the intent, loads the group, login
 * and user records from the local database, then builds the message list and the send-panel
 * fragment before paging stored messages into `msgs` and asking the server for newer or older
 * ones. Paging is keyed on `minLts`, the timestamp of the top row, which getPageData uses as its
 * bound, so every refill of `msgs` must reset or update it in step. One receiver, registered in
 * bindData, handles renames, row refreshes and removals, audio playback state and ban tips.
 * onResume restarts the audio and download services and, for paid group types, runs a payment
 * check that can end in a fee dialog, a recharge screen or closing the activity.
 */
package com.renrono.yxapp.full.act.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseFragmentAct;
import com.renrono.yxapp.full.act.MainAct;
import com.renrono.yxapp.full.act.chat.send.SendMsgPushFmt;
import com.renrono.yxapp.full.act.chat.setting.LiveRoomSettingAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSettingAct;
import com.renrono.yxapp.full.act.chat.setting.gpsetting.GpSingleSettingAct;
import com.renrono.yxapp.full.act.chat.utils.GpDialogUtils;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.act.my.Charge.ChargeAct;
import com.renrono.yxapp.full.act.publicfunc.AndroidBug5497Workaround;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.app.AppManager;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.AppDao;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.DoneAudioDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.PushContent;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.goods.SyGoodsPayInfoModel;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.GroupPayment;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AudioMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.pay.Payment;
import com.renrono.yxapp.full.service.AudioMsgPlayerService;
import com.renrono.yxapp.full.service.AudioMsgRecorderService;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.GroupDownVideoService;
import com.renrono.yxapp.full.service.GroupMsgSendAudioService;
import com.renrono.yxapp.full.service.GroupReceiveService;
import com.renrono.yxapp.full.service.LiveVirtualProService;
import com.renrono.yxapp.full.service.SecurityContextService;
import com.renrono.yxapp.full.utils.AutoHorizontalScrollTextView;
import com.renrono.yxapp.full.utils.ChatHeadUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.NetUtils;
import com.renrono.yxapp.full.utils.PermissionUtils;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.chatutils.ChatFeeUtils;
import com.renrono.yxapp.full.utils.likeUtils.LikeUtils;
import com.renrono.yxapp.full.utils.orderutils.OrderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GroupChatAct extends BaseFragmentAct implements View.OnClickListener {

    public static final String TAG = "GroupChatAct";
    /**
     * Caps how many rows getPageData reads per page; with 45 matching rows it reads 20, with 7 it
     * reads all 7.
     */
    public static final int PAGE_ITEM_CNT = 20;

    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.lv_group)
    public RecyclerView listView;

    @BindView(R.id.ll_group_seal_back)
    LinearLayout ll_group_seal_back;
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_seal_title)
    TextView tv_seal_title;
    @BindView(R.id.ll_group_seal_out)
    LinearLayout ll_group_seal_out;

    /**
     * Created in bindData only when a group number was given, so it stays null otherwise;
     * onDestroy checks it before unregistering from both the local and the system broadcast
     * registries.
     */
    public MyReceive myReceive;
    public SyLR gp;
    /**
     * The same list object is handed to GpChatAdapter in createView, so every change here must be
     * followed by a notify call on the adapter or the list view goes stale.
     */
    public List<GMsg> msgs = new ArrayList<GMsg>();
    /**
     * Long.MAX_VALUE means no bound yet: getPageData then counts every stored message of the group
     * and reads the final page, which is why full reloads reset it before reading.
     */
    private long minLts = Long.MAX_VALUE;
    private GpChatAdapter adapter;

    /**
     * Null until updateCheckPayment receives an admin list; the adapter got the null reference at
     * creation, so new lists are pushed to it through setAdminIds.
     */
    public List<String> adminIds;
    public LoginUser user;
    private PopupWindow window;

    public boolean popSoftKey;
    public GroupPayment payment;
    /**
     * Null until the getTipTask callback fills it; the adapter is built with null and receives the
     * loaded value through setForbidden, and the ban-tip branch of the receiver does nothing while
     * it is null.
     */
    public GroupForbidden forbidden;
    /**
     * onPause stops the audio player only while this is true; setting it false lets playback
     * survive exactly one pause, after which onPause sets it back to true.
     */
    public boolean stopPlayVoice = true;
    /**
     * Stays null unless the stored login has a non-empty token type; the value "anony" routes
     * settings, comments and recharge taps to the login screen instead.
     */
    public String token_type = null;
    /**
     * Recomputed on each onResume from the group type, then lowered by the payment check when the
     * group is already paid for.
     */
    public boolean isRequiredPay = true;
    public LinearLayoutManager mLayoutManager;
    public boolean isAdmin = false;
    private boolean kfTips;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private SendMsgPushFmt sendMsgpushFmt;

    @BindView(R.id.ll_commemnnt)
    LinearLayout ll_commemnnt;

    @BindView(R.id.ll_main_content)
    public FrameLayout ll_main_content;

    @BindView(R.id.fl_main)
    FrameLayout fl_main;

    @BindView(R.id.iv_left)
    ImageView iv_left;

    @BindView(R.id.tv_title)
    AutoHorizontalScrollTextView tv_title;

    @BindView(R.id.v_divider1)
    public View v_divider1;

    @BindView(R.id.v_divider)
    public View v_divider;

    @BindView(R.id.tv_comment_msg)
    TextView tv_comment_msg;

    @BindView(R.id.iv_action_arrow)
    ImageView iv_action_arrow;

    @BindView(R.id.ll_group_seal)
    LinearLayout ll_group_seal;

    /**
     * True only after updateTip appended the extra tip to an admin's popup text; showPopwindow
     * then colours that tail red, and ban broadcasts clear it so their plain text is not coloured.
     */
    private boolean phushRedTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration flag is set on the window before any content view is inflated.
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.act_group_chat);
        // Applied to the root content view, which exists only after setContentView.
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.rl_content));
        // The nickname map is static, so clearing it here starts each opened chat with no names
        // cached from a previous one.
        ChatHeadUtil.nickNameMap.clear();
        MyApp.getInstance().register(this);
        com.renrono.yxapp.full.app.AppManager.getAppManager().addActivity(this);

        // Binding the fields must happen before createView, which dereferences the bound views.
        ButterKnife.bind(this, this);
        LoadChatDataUtils.getProgramId(mContext, mApp);

        gno = getIntent().getStringExtra("gno");

        // With no group number the activity builds no views, registers no receiver and loads
        // nothing; gp becomes a blank SyLR that carries the number only when it is a non-null
        // empty string.
        if (!StringUtils.isEmpty(gno)) {
            gp = GpDao.getSyGp(mApp.db, gno);

            LoginResponse loginResponse = LoginDao.getLoginInfo(mApp.db);
            if (loginResponse != null) {
                if (!StringUtils.isEmpty(loginResponse.getToken_type())) {
                    token_type = loginResponse.getToken_type();
                }
            }
            user = UserProfileDao.getLoginUserInfo(mApp.db);

            //初始化页面
            createView();

            //初始化数据
            bindData();

        } else {
            gp = new SyLR();
            if (gno != null)
                gp.setGno(gno);
        }

    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open and neither
        // backAction nor the default back handling runs.
        if (JCVideoPlayer.backPress()) {
            return;
        }else {
            backAction();
            // backAction runs before the default handling so the read mark, exit trace and
            // possible return to MainAct are started while gp and the launching intent are still
            // at hand.
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if (window != null && window.isShowing())
            window.dismiss();
        if (myReceive != null) {
            // bindData registered the receiver twice, once locally and once with the system for
            // connectivity changes, so both registrations are removed here.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceive);
            unregisterReceiver(myReceive);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (stopPlayVoice) {
            Intent playerIntent = new Intent(mContext, AudioMsgPlayerService.class);
            stopService(playerIntent);
        } else {
            stopPlayVoice = true;
        }
        // The recorder and virtual services are stopped on every pause and started again in
        // onResume, unlike the player, which depends on stopPlayVoice.
        Intent recorderIntent = new Intent(mContext, AudioMsgRecorderService.class);
        stopService(recorderIntent);

        Intent virtulIntent = new Intent(mContext, LiveVirtualProService.class);
        stopService(virtulIntent);

        try {
            // The end time is saved only when the logged-in user owns the group; a null user or id
            // throws and is swallowed, so pausing never fails on it.
            if (user.getUoid().equals(gp.getOid())) {
                LoadChatDataUtils.saveEndActionTime(gp.getGno());
            }
        } catch (Exception e) {
        }

        // 释放所有视频播放
        JCVideoPlayer.releaseAllVideos();

        super.onPause();
    }

    @Override
    protected void onResume() {

        // These services are restarted on every resume to mirror the stops in onPause.
        Intent playerIntent = new Intent(mContext, AudioMsgPlayerService.class);
        startService(playerIntent);

        //下载视频buffer
        Intent downIntent = new Intent(mContext, GroupDownVideoService.class);
        startService(downIntent);

        Intent recorderIntent = new Intent(mContext, AudioMsgRecorderService.class);
        startService(recorderIntent);

        // Group types "20" and "25" start as requiring payment and run checkPayment, whose result
        // may clear the flag; other types never require it.
        if (gp != null && ("20".equals(gp.getTp())
                || "25".equals(gp.getTp()))) {
            isRequiredPay = true;
            checkPayment();
        } else {
            isRequiredPay = false;
        }

        // Refreshes the reply-count badge each time the chat comes to the front.
        getActionRep();

        // 抖动提示不再显示
        if (forbidden != null && forbidden.getIsShake() != null
                && forbidden.getIsShake().equals("Y")) {
        }

        super.onResume();
    }

    private void createView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.title_bar_return_selector);
        iv_right.setImageResource(R.drawable.nav_gp_more);

        mLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(mLayoutManager);

        // The adapter is given the current references; adminIds and forbidden are still null here
        // and reach it later through its setters.
        adapter = new GpChatAdapter(mApp, this, msgs, gp, adminIds, user, token_type, forbidden);
        listView.setAdapter(adapter);

        // The scroll listener loads older pages when the list is stopped at its top row, and the
        // layout listener decides whether rows stack from the bottom.
        listView.addOnScrollListener(new MyOnScrollListener());
        listView.addOnLayoutChangeListener(new MyLayoutChangeListener());

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        sendMsgpushFmt = new SendMsgPushFmt();
        transaction.add(R.id.ll_main_content, sendMsgpushFmt);
        // commitAllowingStateLoss queues the fragment add without throwing if the activity state
        // was already saved.
        transaction.commitAllowingStateLoss();
        sendMsgpushFmt.showBottomBoard();

        // All four clicks go to onClick, which switches on the view id.
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ll_commemnnt.setOnClickListener(this);
        ll_main_content.setOnClickListener(this);
    }

    private void bindData() {
        if (gp != null && gp.getNm() != null) {
            tv_title.setText(gp.getNm());
        }

        // For type "10" groups the title prefers the note saved on the matching contact, falling
        // back to the group name set just above.
        if (gp != null && gp.getTp() != null && gp.getTp().equals("10")) {
            Contact cc = ContactDao.getContactByGno(ViewHolderUtils.getDb(), gp.getGno());
            if (cc != null && !StringUtils.isEmpty(cc.getNote())) {
                tv_title.setText(cc.getNote());
            }
        }

        // 记载显示数据
        showData();

        getTipTask();

        // 启动安全服务
        if (mApp.oss == null) {
            Intent serviceIntent = new Intent(this, SecurityContextService.class);
            startService(serviceIntent);
        }

        myReceive = new MyReceive();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_DID_GROUP_PAY");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER");
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Actions with the group number appended only match broadcasts aimed at this group; the
        // unsuffixed ones are shared by all chats, and branches such as the rename check the
        // number carried in the extra.
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_MSG_REFRESH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_MSG_req_PAY");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_COIN_CHANGE");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_ADMIN_GAG_SENDMSG");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_NAME");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_TEXT_" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno());
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL");
        filter.addAction("com.renrono.yxapp.full.action.ACTION_NO_PERMISSION");

        LocalBroadcastManager.getInstance(this).registerReceiver(myReceive, filter);
        // the network's comings and goings are system broadcasts, which a local receiver never hears
        registerReceiver(myReceive, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // Records entry with the group number; backAction sends the matching "GPB_OUT" trace on
        // the way out.
        Intent intent = new Intent(mContext, ClickActionTraceService.class);
        intent.putExtra("act", "GPB_IN");
        intent.putExtra("ext", gno);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The title-bar back button runs backAction and finish directly instead of going
                // through onBackPressed.
                backAction();

                finish();
                break;
            case R.id.iv_right:
                enterSetting();
                break;

            case R.id.ll_main_content:
                // Tapping the content area closes the soft keyboard opened by the send panel.
                sendMsgpushFmt.hideSoftKeyBoard();
                break;

            case R.id.ll_commemnnt:
                // Anonymous users are sent to login; others open the comment view from the badge.
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                } else {
                    IntentUtils.enterActionView(mContext, ll_commemnnt);
                }
                break;
        }
    }

    private void backAction() {
        // removeaCtivityStack is called before any of the exit intents are sent.
        AppManager.getAppManager().removeaCtivityStack();
        // Tells GroupReceiveService, through the "read" extra and the group number, that this
        // group's messages were read on the way out.
        Intent groupIntent = new Intent(mContext, GroupReceiveService.class);
        groupIntent.putExtra("gno", gp.getGno());
        groupIntent.putExtra("read", "read");
        mContext.startService(groupIntent);

        if (sendMsgpushFmt != null) {
            sendMsgpushFmt.hideSoftKeyBoard();
        }

        Intent intent2 = new Intent(mContext, ClickActionTraceService.class);
        intent2.putExtra("act", "GPB_OUT");
        intent2.putExtra("ext", gp.getGno());
        startService(intent2);

        String fromNoti = getIntent().getStringExtra("fromNoti");
        // When the chat was opened from a notification, MainAct is started with
        // FLAG_ACTIVITY_CLEAR_TOP so leaving the chat lands on the main screen; if MainAct is
        // already in the task, the activities above it are cleared.
        if ("Y".equals(fromNoti)) {
            Intent intent5 = new Intent(mContext, MainAct.class);
            intent5.putExtra("islogin", "islogin");
            intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent5);
        }
    }

    /**
     * 进入设置页面
     */
    private void enterSetting() {
        if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
            IntentUtils.enterLogin(mContext);
        } else {
            Intent intent;
            // Type "10" opens the single-chat settings, type "25" the live-room settings and every
            // other type the group settings; the group object is passed as an extra.
            if (!"10".equals(gp.getTp())) {
                if ("25".equals(gp.getTp())) {
                    intent = new Intent(mContext, LiveRoomSettingAct.class);
                } else {
                    intent = new Intent(mContext, GpSettingAct.class);
                }
            } else {
                intent = new Intent(mContext, GpSingleSettingAct.class);
            }
            intent.putExtra("gp", gp);
            startActivity(intent);
        }
        // 记录点击设置
        Intent intent3 = new Intent(mContext, ClickActionTraceService.class);
        intent3.putExtra("act", "TAP_SETTING");
        mContext.startService(intent3);
    }

    /**
     * 加载显示数据
     */
    private void showData() {
        // A first load: minLts is still Long.MAX_VALUE from the field initialiser, so getPageData
        // returns the final stored page.
        msgs.clear();
        List<GMsg> msgsDb = getPageData();

        // With local rows, the list shows them at once, scrolls to the last row and then asks the
        // server for newer messages; with none, it asks the server for older messages with no
        // upper bound.
        if (msgsDb.size() > 0) {
            msgs.addAll(msgsDb);
            removeRepeateData();
            adapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                mLayoutManager.scrollToPosition(msgs.size() - 1);
            }
            getNewDataFromNet();
        } else {
            long lts = Long.MAX_VALUE;
            getOldDataFromNet(lts);
        }
    }

    /**
     * 首次加载数据，从网络获取数据
     */
    private void getNewDataFromNet() {

        // The stored timestamp is kept in AppDao under this action name plus the group number;
        // when none is stored an empty string is sent.
        String lts = AppDao.getTimeStamp(mApp.db,
                "com.renrono.yxapp.full.action.ACTION_GP_REFRSH_NEW_DATA_LTS" + gp.getGno());
        if (StringUtils.isEmpty(lts)) {
            lts = "";
        }

        // The "N" mode here pairs with the "O" mode used by getOldDataFromNet.
        LoadChatDataUtils.loadGpData(mContext, lts, "N", gp.getGno(),
                new ActionCallbackListener<List<GMsg>>() {

                    @Override
                    public void onSuccess(List<GMsg> data) {
                        // The returned list only signals that something arrived; the rows shown
                        // are re-read from the local database after resetting minLts, so the view
                        // always reflects the stored final page.
                        if (data != null && data.size() > 0) {
                            msgs.clear();
                            minLts = Long.MAX_VALUE;
                            List<GMsg> msgsDb = getPageData();
                            msgs.addAll(msgsDb);

                            removeRepeateData();
                            adapter.notifyDataSetChanged();

                            if (msgs.size() > 0) {
                                minLts = msgs.get(0).getLts();
                                mLayoutManager.scrollToPosition(msgs.size() - 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                    }
                });
    }

    /**
     * Guards the scroll-triggered page load so only one runs at a time; the scroll listener sets
     * it and each page path clears it when its rows are in or its request ends.
     */
    private boolean loadingMoreData;

    /**
     * 分页加载数据从网络 获取数据
     */
    private void getNetPageData() {
        // 获取数据分页加载数据
        List<GMsg> msgsDb = getPageData();
        // A local page is prepended directly; scrolling to the index equal to its size keeps the
        // row that was on top before the insert at the top, so after 20 prepended rows the old
        // first row sits at index 20.
        if (msgsDb.size() > 0) {
            msgs.addAll(0, msgsDb);
            removeRepeateData();
            adapter.notifyDataSetChanged();
            if (msgs.size() > 0) {
                minLts = msgs.get(0).getLts();
                mLayoutManager.scrollToPositionWithOffset(msgsDb.size(), 0);
            }
            loadingMoreData = false;
        } else {
            // 如果本地数据库没有数据，则从网络获取
            if (msgs.size() > 0) {
                GMsg msg = msgs.get(0);
                getOldDataFromNet(msg.getLts());
            }
        }
    }

    /**
     * 获取老数据从网络
     *
     * @param lts
     */
    private void getOldDataFromNet(long lts) {
        // On success the server's list is again only a signal, and the rows come from getPageData
        // with the current minLts.
        LoadChatDataUtils.loadGpData(mContext, lts + "", "O", gp.getGno(),
                new ActionCallbackListener<List<GMsg>>() {

                    @Override
                    public void onSuccess(List<GMsg> data) {
                        if (data != null && data.size() > 0) {
                            List<GMsg> msgsDb = getPageData();
                            if (msgsDb.size() > 0) {
                                if (msgs.size() > 0) {
                                    msgs.addAll(0, msgsDb);
                                    removeRepeateData();
                                    adapter.notifyDataSetChanged();
                                    try {
                                        // Here minLts comes from msgs.get(0), the oldest message
                                        // shown. The try block covers an empty or short
                                        // list.
                                        minLts = msgs.get(0).getLts();
                                        mLayoutManager.scrollToPositionWithOffset(msgsDb.size(), 0);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // When the list was empty, the fresh page is the whole list
                                    // and the view scrolls to its last row.
                                    msgs.addAll(msgsDb);
                                    removeRepeateData();
                                    adapter.notifyDataSetChanged();
                                    try {
                                        minLts = msgs.get(0).getLts();
                                        mLayoutManager.scrollToPositionWithOffset(msgsDb.size() - 1, 0);
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        }
                        // Cleared after success whatever arrived, so an empty answer does not
                        // block later scroll loads.
                        loadingMoreData = false;
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // The progress dialog is dismissed only when nothing is on screen yet.
                        if (msgs.size() == 0) {
                            DialogUtils.disProgress("");
                        }
                        loadingMoreData = false;
                    }
                });
    }

    /**
     * 从本地存储加载一页数据
     */
    private List<GMsg> getPageData() {
        // 根据时间戳获取分页数量
        int totleSize = MsgDao.getGMsgCntThanSmall(mApp.db, gp.getGno(), "gp", "Y", minLts, false);
        // The offset skips all but the last limit rows: with 45 matching rows, limit is 20 and
        // offset 25, so rows 25 to 44 are read; with 7 rows, limit 7 and offset 0.
        int limit = totleSize > PAGE_ITEM_CNT ? PAGE_ITEM_CNT : totleSize;
        int offset = totleSize - limit;

        // 分页获取数据
        List<GMsg> gMsgByMsgTypeAndPage = MsgDao.getGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "gp",
                "Y", minLts, offset, limit, false);
        // A null result becomes an empty list so callers can test size() without a null check.
        return gMsgByMsgTypeAndPage == null ? new ArrayList<GMsg>() : gMsgByMsgTypeAndPage;
    }

    /**
     * 加载极光推送数据从存储
     *
     * @return
     */
    private List<GMsg> getJPushNewData() {
        List<GMsg> newGMsgByMsgTypeAndPage = new ArrayList<GMsg>();
        if (msgs.size() > 0) {
            // The bound is the last row's timestamp; all matching rows are read in one go (offset
            // 0, limit equal to their count), and the list is reversed before returning.
            long lts = msgs.get(msgs.size() - 1).getLts();
            int totleSize = MsgDao.getGMsgCntThanBig(mApp.db, gp.getGno(), "gp", "Y", lts, true);

            newGMsgByMsgTypeAndPage = MsgDao.getNewGMsgByMsgTypeAndPage(mApp.db, gp.getGno(), "gp",
                    "Y", lts, 0, totleSize, true);
            if (newGMsgByMsgTypeAndPage != null && newGMsgByMsgTypeAndPage.size() > 0) {
                Collections.reverse(newGMsgByMsgTypeAndPage);
            }
            if (newGMsgByMsgTypeAndPage == null)
                newGMsgByMsgTypeAndPage = new ArrayList<GMsg>();
        } else {
            // With nothing shown, it falls back to a fresh final page with the bound reset.
            minLts = Long.MAX_VALUE;
            List<GMsg> msgsDb = getPageData();
            newGMsgByMsgTypeAndPage = msgsDb;
        }
        return newGMsgByMsgTypeAndPage;

    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当屏幕停止滚动时为0；当屏幕滚动时为1；
            // 当用户由于触摸屏幕后屏幕产生惯性滑动时为2
            if (newState == 0 && msgs.size() > 3
                    && firstVisibleItem == 0 && !loadingMoreData) {
                loadingMoreData = true;
                getNetPageData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Tracked on every scroll because onScrollStateChanged has no position of its own to
            // check.
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

        }
    }

    private class MyLayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Rows stack from the bottom only when the content is taller than the list, so a short
            // chat starts at the top while a long one stays anchored to its newest rows.
            boolean flag = listView.computeVerticalScrollRange() > listView.getHeight();
            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            layoutManager.setStackFromEnd(flag);
        }

    }

    private int firstVisibleItem = 0;

    /**
     * One receiver serves both registrations and dispatches on the action with an if-else chain,
     * comparing suffixed actions against the action name plus this group's number.
     */
    protected class MyReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE_NAME".equals(intent.getAction())) {
                String gno = intent.getStringExtra("gno");
                String nm = intent.getStringExtra("nm");
                // The rename is applied only when the broadcast's group number matches this chat.
                if (gp != null && !StringUtils.isEmpty(gp.getGno()) && gp.getGno().equals(gno)) {
                    gp.setNm(nm);
                    tv_title.setText(nm);

                }

            } else if ("com.renrono.yxapp.full.action.ACTION_GP_DID_GROUP_PAY".equals(intent.getAction())) {
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_CHANCE_MEMNER".equals(intent.getAction())) {
                Contact contact = (Contact) intent.getSerializableExtra("contact");
                if (contact != null) {
                    // The chosen member is handed to the send panel, which inserts the mention.
                    sendMsgpushFmt.atPerson(contact);
                }
            } else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                int networkType = NetUtils.getNetworkType(mContext);
                // A positive network type counts as connected; after a 5 second delay the
                // pending-message service is started for this group, and the Handler posts on the
                // thread that runs onReceive.
                if (networkType > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent sendingIntent = new Intent(mContext, GroupMsgSendAudioService.class);
                            sendingIntent.putExtra("gno", gp.getGno());
                            mContext.startService(sendingIntent);
                        }
                    }, 5000);
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS" + gp.getGno())
                    .equals(intent.getAction())) {
                // The same action is re-sent as a system broadcast for other listeners; this
                // receiver's system registration only covers connectivity, so it does not receive
                // it again.
                Intent dismissGroupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_DISMISS"
                        + gp.getGno());
                mContext.sendBroadcast(dismissGroupIntent);
                DialogUtils.showMessage(mContext, getString(R.string.lb_no_gp_men));
                finish();
            } else if ("com.renrono.yxapp.full.action.ACTION_MSG_req_PAY".equals(intent.getAction())) {
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno())
                    .equals(intent.getAction())) {
                LoadChatDataUtils.jumpToKf(mContext, false, forbidden, isAdmin, gp);
            } else if ("com.renrono.yxapp.full.action.ACTION_ADMIN_GAG_SENDMSG".equals(intent.getAction())) {
                String cmd = intent.getStringExtra("msg");
                PushContent pushC = PushContent.fromJson(cmd);
                String xTips = null;
                String xGno = null;
                if (pushC != null && pushC.getGno() != null) {
                    // The pushed group field may be "gno##tips": "g1##text" gives group "g1" and
                    // custom tip "text"; a value with no "##" is the group number alone, and
                    // "g1##" splits to one part and leaves xGno null, so nothing is applied.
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
                // The change applies only when the content is present, the group matches this chat
                // and the ban settings have loaded.
                if (pushC != null && !StringUtils.isEmpty(pushC.getContent()) && !StringUtils.isEmpty(pushC.getGno())
                        && xGno != null && xGno.equals(gno) && forbidden != null) {
                    // The pushed content is stored as the creator-only setting; "A", "Y" and "N"
                    // each pop up the pushed tip when present, otherwise a fixed default text, and
                    // phushRedTip is cleared so the text is not coloured.
                    forbidden.setCreatorOnly(pushC.getContent());
                    if ("A".equals(pushC.getContent())) {
                        String str = "聊天内容全开放";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }

                    } else if ("Y".equals(pushC.getContent())) {
                        String str = "禁止普通群友发言";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }
                    } else if ("N".equals(pushC.getContent())) {
                        String str = "内容智能隔离";
                        phushRedTip = false;
                        if (!StringUtils.isEmpty(xTips)) {
                            showPopwindow(xTips);
                        } else {
                            showPopwindow(str);
                        }
                    }
                }
            } else if ("ACTION_LIVE_ROOM_SETTING_ADDFRIEND_ST".equals(intent.getAction())) {
                String addUserStatus = intent.getStringExtra("addUserStatus");
                if (forbidden != null && addUserStatus != null)
                    forbidden.setAddUserStatus(addUserStatus);
            } else if ("ACTION_LIVE_ROOM_SETTING_ADMINS_ST".equals(intent.getAction())) {
                List<String> newAdminIds = (List<String>) intent.getSerializableExtra("adminIds");
                if (newAdminIds != null) {
                    adminIds = newAdminIds;
                    isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
                }

            } else if ("com.renrono.yxapp.full.action.ACTION_NO_PERMISSION".equals(intent.getAction())) {
                int pms = intent.getIntExtra("pms", 0);
                // A missing "pms" extra is passed on as 0.
                PermissionUtils.showPermissionMsg(mContext, pms);

            } else if ("com.renrono.yxapp.full.action.ACTION_RECOMMENT_NOTI".equals(intent.getAction())) {
                String cnt = intent.getStringExtra("cnt");
                String head = intent.getStringExtra("head");
                // The badge shows only for a non-empty count above zero with a head image; counts
                // over 9999 are shown as "9999+".
                if (!StringUtils.isEmpty(cnt) && (Integer.parseInt(cnt) > 0) && !StringUtils.isEmpty(head)) {
                    if (ll_commemnnt != null)
                        ll_commemnnt.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(cnt) > 9999) {
                        tv_comment_msg.setText("9999+条新消息");
                    } else {
                        tv_comment_msg.setText(cnt + "条新消息");
                    }
                    ImageLoader.getInstance().displayImage(head, iv_head, ImageUtil.getHeadFOptionsInstance());
                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GROUP_TO_KF_ACT" + gp.getGno())
                    .equals(intent.getAction())) {
                LoadChatDataUtils.jumpToKf(mContext, false, forbidden, isAdmin, gp);
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_SENT_MSG_REFRESH_DATA" + gp.getGno())
                    .equals(intent.getAction())) {
                // After a send, the list is rebuilt from the final stored page with the bound
                // reset, deduplicated and scrolled to its last row.
                minLts = Long.MAX_VALUE;
                List<GMsg> msgsDb = getPageData();
                msgs.clear();
                msgs.addAll(msgsDb);
                removeRepeateData();
                adapter.notifyDataSetChanged();

                try {
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                    }

                } catch (Exception e) {
                }

            } else if (("com.renrono.yxapp.full.action.ACTION_JPUSH_REFRSH_NEW_DATA_LTS" + gp.getGno())
                    .equals(intent.getAction())) {

                // Same full rebuild as the sent-message refresh, triggered when new rows for this
                // group were stored.
                minLts = Long.MAX_VALUE;
                List<GMsg> msgsDb = getPageData();
                msgs.clear();
                msgs.addAll(msgsDb);
                removeRepeateData();
                adapter.notifyDataSetChanged();

                try {
                    if (msgs.size() > 0) {
                        minLts = msgs.get(0).getLts();
                        mLayoutManager.scrollToPositionWithOffset(msgs.size() - 1, 0);
                    }

                } catch (Exception e) {
                }

            } else if (("com.renrono.yxapp.full.action.ACTION_SEND_MSG_SINGLE_TEXT_" + gp.getGno())
                    .equals(intent.getAction())) {

                intent.getStringExtra("text");
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_UPDATE_CHAT_MSG" + gp.getGno())
                    .equals(intent.getAction())) {
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    // Only the first row with the matching gmid is refreshed; rows whose gmid
                    // access throws are skipped.
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        try {
                            if (gmid.equals(gMsg.getGmid())) {
                                adapter.notifyItemChanged(i);
                                break;
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                        }

                    }

                }
            } else if (("com.renrono.yxapp.full.action.ACTION_GP_REMOVE_CHAT_MSG" + gp.getGno())
                    .equals(intent.getAction())) {
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null) {
                    for (int i = 0; i < msgs.size(); i++) {
                        GMsg gMsg = msgs.get(i);
                        try {
                            if (gmid.equals(gMsg.getGmid())) {
                                // The loop stops right after removing, so the shifted indices
                                // after the removed row are never walked.
                                msgs.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            } else {
                                continue;
                            }
                        } catch (Exception e) {
                        }

                    }

                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_START".equals(intent.getAction())
                    || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_START".equals(intent.getAction())) {
                // The screen is kept on while a voice message plays and released by the finish
                // branch below.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String gmid = intent.getStringExtra("gmid");
                if (gmid != null && msgs != null && msgs.size() > 0) {
                    for (int ii = 0; ii < msgs.size(); ii++) {
                        GMsg msg = msgs.get(ii);
                        if (gmid.equals(msg.getGmid())) {
                            msg.setIsPlay(1);
                            adapter.notifyItemChanged(ii);
                            break;
                        }
                    }
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_UI_FINISH".equals(intent.getAction())
                    || "com.renrono.yxapp.full.action.ACTION_SHARE_AUDIO_UI_FINISH".equals(intent.getAction())) {
                GroupChatAct.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                String gmid = intent.getStringExtra("gmid");
                if (gmid == null || msgs == null || msgs.size() <= 0) {
                    return;
                }
                int ii = 0;
                GMsg msg = null;
                for (ii = 0; ii < msgs.size(); ii++) {
                    msg = msgs.get(ii);
                    if (gmid.equals(msg.getGmid())) {
                        // The finished message is recorded as played in DoneAudioDao and its play
                        // mark cleared before the search for the next one.
                        DoneAudioDao.saveRecorder(mApp.db, msg.getGmid());
                        msg.setIsPlay(0);
                        adapter.notifyItemChanged(ii);
                        break;
                    }
                }

                // 自动播放后面的下一条语音
                ii++;
                if (ii >= msgs.size()) {
                    return;
                }
                // From the row after the finished one, the first row of type "190" with a parsable
                // AudioMsg is played: with the finish at index 4, a text row at 5 and an audio row
                // at 6, row 6 is sent to the player; each finish handled here moves on again, so
                // consecutive voice messages play in turn.
                for (; ii < msgs.size(); ii++) {
                    msg = msgs.get(ii);
                    if (msg == null || !"190".equals(msg.getTp())
                            || msg.getMsg() == null) {
                        continue;
                    }
                    AudioMsg amsg = AudioMsg.fromJson(msg.getMsg());
                    if (amsg == null) {
                        continue;
                    }
                    Intent player = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_AUDIO_PLAY");
                    player.putExtra("amrUri", amsg.getAudio());
                    player.putExtra("gmid", msg.getGmid());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(player);
                    break;
                }
            } else if ("com.renrono.yxapp.full.action.ACTION_GROUP_MSG_SENT_FAIL".equals(intent.getAction())) {
                GMsg msg = (GMsg) intent.getSerializableExtra("msg");
                // Failure reports for other groups are ignored.
                if (msg == null || msg.getGno() == null || !msg.getGno().equals(gp.getGno())) {
                    return;
                }
                for (int i = 0; i < msgs.size(); i++) {
                    GMsg gMsg = msgs.get(i);
                    try {
                        // Rows are matched by tmpid, and the matching row's committing mark is set
                        // to "N" and redrawn.
                        if (msg.getTmpid() != null && gMsg.getTmpid() != null && msg.getTmpid().equals(gMsg.getTmpid())) {
                            gMsg.setIsCommitting("N");
                            adapter.notifyItemChanged(i);
                            break;
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                    }

                }

            }

        }

    }

    private void showPopwindow(String content) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.act_chat_gag_tip_ani, null);
        TextView tv_gag_ani_content = (TextView) view.findViewById(R.id.tv_gag_ani_content);
        // Sets the tip background alpha to 200 out of 255.
        view.getBackground().setAlpha(200);
        // Only for admins with the extra tip enabled and phushRedTip set, the last N characters
        // are coloured red, N being the extra tip's length, since updateTip put that tip at the
        // end: with content "A\nCC" and tip "CC", characters 2 to 4 are coloured.
        if (forbidden.getIsYinLiu() != null && forbidden.getIsYinLiu().equals("Y") && forbidden.getYinLiuTips() != null
                && isAdmin && phushRedTip) {
            SpannableString sb = new SpannableString(content);
            int length = forbidden.getYinLiuTips().length();
            sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ff0000)),
                    content.length() - length, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_gag_ani_content.setText(sb);
        } else {
            tv_gag_ani_content.setText(content);
        }
        // At most one tip popup is shown; the previous one is dismissed before a new one is built.
        if (window != null && window.isShowing())
            window.dismiss();
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is dismissed by the back key or by a touch
        // outside it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.Animation_gag_tip_ani);
        window.showAtLocation(fl_main, Gravity.TOP, 0, 0);
    }

    // 去重
    private void removeRepeateData() {
        try {
            // Keeps the first row of each gmid and removes later ones, walking j downward so
            // removals do not skip rows: [a,b,a,c,b] loses index 2 when i is 0 and then the last b
            // when i is 1, leaving [a,b,c]; rows with a null gmid at j are never removed.
            for (int i = 0; i < msgs.size() - 1; i++) {// 外循环是循环的次数
                for (int j = msgs.size() - 1; j > i; j--) {// 内循环是 外循环一次比较的次数
                    if (msgs.get(j).getGmid() != null && msgs.get(j).getGmid().equals(msgs.get(i).getGmid())) {
                        msgs.remove(j);
                    }
                }
            }
        } catch (Exception e) {
        }
        // The adapter is notified even if the loop threw part way.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获得提示
     */
    private void getTipTask() {

        String adCount = mApp.getCacheString("ad_count" + gno);
        String time = mApp.getCacheString("ad_time" + gno);
        String advert = "N";

        // Extra content is requested ("Y") when no time is cached, or when the cached time is over
        // 24 hours (86,400,000 ms) old and the cached count is empty or 0: 30 hours with count "0"
        // gives "Y", count "2" gives "N", and 10 hours gives "N".
        if (!StringUtils.isEmpty(time)) {
            long ts = System.currentTimeMillis() - Long.valueOf(time);
            // 时间大于24小时
            if (ts > 60 * 60 * 24 * 1000) {
                // 此处是广告内容
                if (StringUtils.isEmpty(adCount)) {
                    advert = "Y";
                } else if (!StringUtils.isEmpty(adCount)) {
                    int count = Integer.valueOf(adCount);
                    if (count == 0) {
                        advert = "Y";
                    }
                }
            }
        } else {
            advert = "Y";
        }

        LoadChatDataUtils.getTipTask(mContext, gp.getGno(), advert,
                new ActionCallbackListener<GroupForbidden>() {

                    @Override
                    public void onSuccess(GroupForbidden data) {
                        // The loaded settings replace the field and are pushed to the adapter
                        // before updateTip reads them.
                        forbidden = data;
                        adapter.setForbidden(forbidden);
                        updateTip();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
    }

    private void updateTip() {

        // A tip popup is shown only when tips are present and the ban level is neither 1 nor 2.
        if (!StringUtils.isEmpty(forbidden.getTips()) && forbidden.getBanLevel() != 1
                && forbidden.getBanLevel() != 2) {
            String str = forbidden.getTips();
            if (isAdmin) {
                phushRedTip = false;
                // For admins with the extra tip enabled and multi-line tips, the text after the
                // first line is replaced: tips "A\nB" with extra tip "C" become "A\nC"; tips "A\n"
                // split to one part and become "A\n\nC".
                if (str.contains("\n") && forbidden.getYinLiuTips() != null && forbidden.getIsYinLiu() != null
                        && forbidden.getIsYinLiu().equals("Y")) {
                    String[] listStr = str.split("\n");
                    phushRedTip = true;
                    if (listStr.length > 1) {
                        str = listStr[0] + "\n" + forbidden.getYinLiuTips();
                    } else {
                        str = forbidden.getTips() + "\n" + forbidden.getYinLiuTips();
                    }
                }
            }
            showPopwindow(str);
        }

        // 抖动提示不再显示
        if (forbidden.getIsShake() != null && forbidden.getIsShake().equals("Y")) {
        }

        // kfTips is set only when this user owns no groups per GpDao, the setting is creator-open
        // ("N") and the user is not an admin.
        List<SyLR> listLR = GpDao.getMyGpByOid(mApp.db, user.getUoid());
        if (listLR != null && listLR.size() == 0 && forbidden.getCreatorOnly() != null &&
                forbidden.getCreatorOnly().equals("N") && !isAdmin) {
            kfTips = true; // 创建者开放
        }

    }

    /**
     * 检查支付状态
     */
    private void checkPayment() {
        // Nothing is checked without a group number.
        if (StringUtils.isEmpty(gp.getGno())) {
            return;
        }

        // Offline, the decision uses the cached group fields instead of asking the server.
        if (!NetUtils.isNetworkConnected(mContext)) {
            // A cached paid flag clears the payment requirement and marks the group paid locally;
            // an unpassed check ("N") still shows the choice dialog.
            if ("Y".equals(gp.getEp())) {
                isRequiredPay = false;
                GpDao.updatePayment(mApp.db, gno);
                // 未通过时显示选择提示
                if (gp.getIsPassYx() != null && gp.getIsPassYx().equals("N")) {
                    GpDao.updateChooseTips(mApp.db, gno, gp.getIsPassYx(), gp.getYxTips());
                    showChooseView(gp.getYxTips());
                }
            } else {
                isRequiredPay = true;
                // 未通过时显示选择提示
                if (gp.getIsPassYx() != null && gp.getIsPassYx().equals("N")) {
                    GpDao.updateChooseTips(ViewHolderUtils.getDb(), gp.getGno(), gp.getIsPassYx(), gp.getYxTips());
                    showChooseView(gp.getYxTips());
                } else {
                    // When the fee dialog fails, the group owner leaves the chat directly, others
                    // report non-payment through didNotPay, and any exception, such as a null
                    // user, also goes to didNotPay.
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

        } else {
            // Online, the server's answer is applied by updateCheckPayment.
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

    private void showChooseView(String YxTips) {
        // The first button dismisses the dialog and opens login for anonymous users or the
        // recharge screen with EDIT_CHARGE, whose OK result reruns checkPayment; the second
        // dismisses it and closes the chat.
        ChatFeeUtils.showAlertDialog(mContext, gp, YxTips,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ChatFeeUtils.myDialog != null) {
                            ChatFeeUtils.myDialog.dismiss();
                        }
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
                        if (ChatFeeUtils.myDialog != null) {
                            ChatFeeUtils.myDialog.dismiss();
                        }
                        finish();

                    }
                });
    }

    private void updateCheckPayment(GroupPayment data) {
        //判断管理
        if (data != null && !StringUtils.isEmpty(data.getError())
                && "0".equals(data.getError())) {
            adminIds = data.getAdminIds();
            adapter.setAdminIds(adminIds);
            isAdmin = LoadChatDataUtils.isAdminHandler(gp, adminIds, user);
            gp.setNm(data.getNm());

            gp.setStOpenIds(data.getStOpenIds());
            gp.setIsSetOpen(data.getIsSetOpen());
            if (!StringUtils.isEmpty(data.getNm()))
                GpDao.updateGpNm(mApp.db, gno, data.getNm());
        }

        // A paid answer clears the requirement and saves it locally; the owner's start time
        // recorded here pairs with the end time onPause saves.
        if ("Y".equals(data.getEp())) {
            isRequiredPay = false;
            GpDao.updatePayment(mApp.db, gno);
            // 群主进入时记录开始时间
            try {
                if (user.getUoid().equals(gp.getOid())) {
                    LoadChatDataUtils.saveStartActionTime(gp.getGno());
                }
            } catch (Exception e) {
            }

            if (data.getIsPassYx() != null && data.getIsPassYx().equals("N")) {
                GpDao.updateChooseTips(mApp.db, gno, data.getIsPassYx(), data.getYxTips());
                showChooseView(data.getYxTips());
            }

        } else {
            isRequiredPay = true;
            // An unpaid answer stores the price and any new tip and button texts on gp, persists
            // the payment tips, then shows the choice dialog or, for a price above zero, the fee
            // dialog; a zero price keeps isRequiredPay true with no dialog.
            gp.setGrpPayAmount(data.getePrice());
            if (gp != null && data.geteTips() != null) {
                gp.seteTips(data.geteTips());
            }
            if (gp != null && data.geteBtn() != null) {
                gp.seteBtn(data.geteBtn());
            }
            GpDao.updatePaymentTips(mApp.db, gno, data.geteTips(), data.getTips(), data.geteBtn(),
                    data.getTipsUrl());

            if (data.getIsPassYx() != null && data.getIsPassYx().equals("N")) {
                GpDao.updateChooseTips(mApp.db, gno, data.getIsPassYx(), data.getYxTips());
                showChooseView(data.getYxTips());
            } else {
                if (data.getePrice() > 0) {
                    GpDialogUtils.showFeeAlertDialog(mContext, gp, user,
                            new ActionCallbackListener<GroupPayment>() {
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

    /**
     * 告知后台已支付
     */
    private void didPay() {
        // Error "0" confirms the order through OrderUtils using its order code and, on success,
        // clears the requirement and closes the fee dialog; error "-7" offers the recharge screen,
        // whose OK result reruns checkPayment; other codes do nothing.
        LoadChatDataUtils.didGroupPaymentOrder(mContext, gp.getGno(), new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                if ("0".equals(data.getError())) {
                    OrderUtils.didPayFinish(mContext, data.getOc(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            isRequiredPay = false;
                            if (GpDialogUtils.myDialog != null)
                                GpDialogUtils.myDialog.dismiss();
                            DialogUtils.showMessage(mContext, getString(R.string.lb_pay_success));
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            DialogUtils.showMessage(mContext, getString(R.string.lb_pay_undone));
                        }
                    });
                } else if ("-7".equals(data.getError())) {
                    LikeUtils.ShowConfirmDialog(mContext, getString(R.string.lb_goods_charge),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (LikeUtils.myDialog != null) {
                                        LikeUtils.myDialog.dismiss();
                                    }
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
     * 告知后台未支付
     */
    private void didNotPay() {
        // The chat closes only after the server accepts the non-payment; on failure it stays open.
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
     * 获取回复接口
     */
    private void getActionRep() {
        LoadChatDataUtils.getMsgReplyCount(mContext, new ActionCallbackListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String cnt = null;
                String head = null;
                // A missing key throws, leaving the later values null, so the badge is hidden.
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
                    // Both outcomes broadcast ACTION_RECOMMENT_NEW with "N".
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
     * 跳转到充值界面充值
     */
    public static final int EDIT_CHARGE = 1024;
    /**
     * Request codes let onActivityResult tell which flow to resume after the recharge screen
     * returns.
     */
    public static final int EDIT_CHARGE_PAY_PROD = 1025;
    SyGoodsPayInfoModel goodsPayInfoModel;

    public void enterRechargeAct(SyGoodsPayInfoModel goodsPayInfoModel) {
        // The goods model is kept so the purchase can be resumed once recharging returns with
        // EDIT_CHARGE_PAY_PROD.
        this.goodsPayInfoModel = goodsPayInfoModel;
        Intent bindIntent = new Intent(mContext, ChargeAct.class);
        startActivityForResult(bindIntent, EDIT_CHARGE_PAY_PROD);
    }

    public static final int PayForGoods = 20002;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results act; a cancelled recharge leaves the payment state as it was.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                data.getStringExtra("result");
            }
            switch (requestCode) {
                case EDIT_CHARGE:
                    checkPayment();
                    break;
                case PayForGoods:
                    if (data != null) {
                        data.getStringExtra("backFromPay");
                    }
                    break;
                case EDIT_CHARGE_PAY_PROD:
                    // After a recharge started by enterRechargeAct, the stored goods model is paid
                    // for in this group.
                    LoadChatDataUtils.toPayProd(mContext, goodsPayInfoModel, gp.getGno());
                    break;
            }
        }
    }

}
