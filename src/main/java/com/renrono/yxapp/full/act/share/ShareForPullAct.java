/*
 * Runs a bottom share sheet that slides up over a dimmed background and offers share targets
 * picked from the "type" extra: forwarding into the app's chat, WeChat friend or mini program
 * cards, WeChat moments with several images, QQ, Weibo, copying an invitation, or showing a
 * poster. onCreate reads the intent extras and initBtn turns them into buttons. A tap goes through
 * shareFactory, which fills the shared title, content, picUrl, webUrl, mid and tid fields for the
 * share type and then calls the sender for the chosen target. Before QQ and Weibo shares the mid,
 * share label and tid are stored on the application object, and the result callbacks read them
 * back to start LogShareService. Almost every path ends in finish(), either directly or after the
 * slide-down animation.
 */
package com.renrono.yxapp.full.act.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.app.exception.AppException;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.MyFile;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.news.NewsMsg;
import com.renrono.yxapp.full.model.vote.VoteRes;
import com.renrono.yxapp.full.service.LogShareService;
import com.renrono.yxapp.full.service.PushLimitService;
import com.renrono.yxapp.full.utils.BitmapUtil;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.renrono.yxapp.full.utils.WxShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * WbShareCallback receives the Weibo result that onNewIntent hands to shareHandler, so the
 * activity itself is the Weibo listener.
 */
public class ShareForPullAct extends Activity implements HttpUtil.HttpCallBack, WbShareCallback {
    public static final String TAG = "ShareForPullAct";
    /**
     * Compared with mShareType in sendMultiMessage to build the boolean flag passed to
     * WbShareHandler.shareMessage.
     */
    public static final int SHARE_CLIENT = 1;
    /**
     * Static, so the first instance sets it from getApplication() and later instances reuse it. It
     * holds the WeChat API, the Tencent instance and the shareMid, shareTp and tid values that the
     * share callbacks read back.
     */
    protected static MyApp mApp;
    public Context mContext = this;
    private LayoutInflater mInflater;
    private TextView tv_cancel;
    private LinearLayout ll_pull;
    private View view_bg;
    private HorizontalScrollView hsv_biz_btns;
    private View view_line;
    private LinearLayout ll_biz_btns;
    private LinearLayout ll_nml_btns;
    private Animation bShowAction;
    private Animation bHiddenAction;
    /**
     * Length in milliseconds of both slide animations. hidBtn and hidBtnAndFinish wait exactly
     * this long before hiding the panel, so the view disappears when the slide ends.
     */
    private int aminDuration = 300;
    /**
     * Every add method reassigns this to the button it just inflated, so after initBtn it points
     * only at the last button added. Handlers that need their own button's tag read it from the v
     * parameter.
     */
    private View btn;
    private ImageView iv_icon;
    private TextView tv_ic_text;
    /**
     * One of the SHARE_TYPE_* values from the intent. It picks the buttons in initBtn and the
     * content recipe in shareFactory, and an unknown or missing value adds no share buttons.
     */
    private String type;
    private GMsg msg;
    private SyLR gp;
    private String web_url;
    /**
     * Set in onDestroy so that image-load callbacks finishing after the activity is destroyed send
     * nothing.
     */
    private boolean isStop = false;
    private String tid;
    private String uid;
    private String isAdmin;
    private String gpCard;
    /**
     * Login token type. When it equals "anony", the in-app share button opens login instead of
     * forwarding.
     */
    private String token_type = null;
    //分享内容
    String title;
    /**
     * title, content, picUrl and webUrl are filled by shareFactory on each tap and then read by
     * the target methods. A type that does not set one of them keeps whatever an earlier tap left.
     */
    String content;
    String picUrl;
    String webUrl;
    private String web_title, web_pic_url;
    private String fromSq;
    private String shareTips;
    /**
     * Id from the "oid" extra. When it is present and neither gpCard nor goods is, the in-app
     * share forwards only this id.
     */
    private String oid;
    /**
     * Open id from the stored login, appended by addOpenId to share links. It stays null when
     * there is no login record or its token type is empty.
     */
    private String openId;

    /**
     * Id recorded with a share: the group number for SHARE_TYPE_LR or the message mid for
     * SHARE_TYPE_MSG. It is copied to mApp.shareMid before an external share starts.
     */
    String mid;
    /**
     * Created and registered in onCreate; onNewIntent needs it to deliver Weibo's reply.
     */
    private WbShareHandler shareHandler;
    /**
     * Passed to the Tencent SDK in onActivityResult; shareToQQ hands the SDK a separate
     * BaseUiListener instance.
     */
    private BaseUiListener shareListener;
    /**
     * Not reassigned in the shown code, so sendMultiMessage always passes true to shareMessage.
     */
    private int mShareType = SHARE_CLIENT;
    private boolean isDoingBest = false;
    private String prodUrl;
    private String prodImageUrl;
    private SyGoods goods;
    /**
     * Poster URLs from the intent. Only their presence is checked here, and the broadcast in
     * downloadPoster carries none of them.
     */
    private List<String> posters;
    private ClipboardManager clipboard;
    private AlertDialog aDialog;
    /**
     * Set by shareFactory just before shareToWx: true for SHARE_TO_PYQ, false for SHARE_TO_WX.
     * shareToWx reads it only when the image arrives, to choose the target and the tracking label.
     */
    boolean isTimeline;
    /**
     * Base of every message link built in getMsgWebUrl; the group number and an lts query follow
     * it.
     */
    public static final String URL_LR = "http://share.example/god/card/g/";
    /**
     * Target names passed to shareFactory to choose the sending method.
     */
    public static final String SHARE_TO_SINA = "SHARE_TO_SINA";
    public static final String SHARE_TO_ZONE = "SHARE_TO_ZONE";
    public static final String SHARE_TO_QQ = "SHARE_TO_QQ";
    public static final String SHARE_TO_WX = "SHARE_TO_WX";
    public static final String SHARE_TO_PYQ = "SHARE_TO_PYQ";
    public static final String SHARE_TO_MINP = "SHARE_TO_MINP";
    public static final String SHARE_TO_COPY = "SHARE_TO_COPY";
    public static final String SHARE_TO_FRI = "SHARE_TO_FRI";
    /**
     * Values of the "type" extra. Each one selects a button set in initBtn and a content recipe in
     * shareFactory.
     */
    public static final String SHARE_TYPE_LR = "SHARE_TYPE_LR";
    public static final String SHARE_TYPE_GP = "SHARE_TYPE_GP";
    public static final String SHARE_TYPE_MSG = "SHARE_TYPE_MSG";
    public static final String SHARE_TYPE_FRI = "SHARE_TYPE_FRI";
    public static final String SHARE_TYPE_URL = "SHARE_TYPE_URL";
    public static final String SHARE_TYPE_NH_URL = "SHARE_TYPE_NH_URL";
    public static final String SHARE_TYPE_PRO = "SHARE_TYPE_PRO";
    /**
     * Reset to false on each shareFactory call and set only for SHARE_TYPE_LR with a group. The
     * Weibo and QQ callbacks use it to choose invitation or share wording.
     */
    boolean shareLr;//是否是邀请
    /**
     * Reads all share inputs from the intent, takes the token type and open id from the stored
     * login, clears plain text from the clipboard, builds the sheet, and sets up the Weibo handler
     * and the QQ listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hardware acceleration for the window, plus a translucent status bar on KitKat and later,
        // are set before setContentView.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        setContentView(R.layout.act_share_for_pull);
        mInflater = LayoutInflater.from(mContext);
        // mApp is static, so only the first instance assigns it.
        if (mApp == null) {
            mApp = (MyApp) getApplication();
        }
        // Without a network a notice is shown but setup continues, so the sheet still opens.
        if (!mApp.isNetworkConnected())
            AppException.noNetwork().handle(mContext);
        // Only type is always consulted. The other extras are optional and stay null when absent,
        // which drives the null checks in the click handlers.
        type = getIntent().getStringExtra("type");
        msg = (GMsg) getIntent().getSerializableExtra("msg");
        gp = (SyLR) getIntent().getSerializableExtra("gp");
        fromSq = getIntent().getStringExtra("fromSq");
        web_title = getIntent().getStringExtra("web_title");
        web_url = getIntent().getStringExtra("web_url");
        web_pic_url = getIntent().getStringExtra("web_pic_url");
        shareTips = getIntent().getStringExtra("shareTips");
        tid = getIntent().getStringExtra("tid");
        uid = getIntent().getStringExtra("uid");
        isAdmin = getIntent().getStringExtra("isAdmin");
        prodUrl = getIntent().getStringExtra("prodUrl");
        prodImageUrl = getIntent().getStringExtra("prodImageUrl");
        goods = (SyGoods) getIntent().getSerializableExtra("goods");
        // Unchecked cast. The extra must be a serializable List, or a ClassCastException is thrown
        // here.
        posters = (List<String>) getIntent().getSerializableExtra("posters");
        gpCard = getIntent().getStringExtra("gpCard");
        oid = getIntent().getStringExtra("oid");
        LoginResponse logResult = LoginDao.getLoginInfo(mApp.db);
        // The token type and open id are taken only when the stored login has a non-empty token
        // type; otherwise both fields stay null.
        if (logResult != null && !StringUtils.isEmpty(logResult.getToken_type())) {
            token_type = logResult.getToken_type();
            openId = logResult.getOpen_id();
        }
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard holds plain text, it is replaced with an empty plain-text clip; other
        // clip kinds are left alone. hasPrimaryClip is checked first so the clip description is
        // read only when a clip exists.
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, null));
        }
        // initView must run first, because initBtn adds its buttons to ll_nml_btns, which initView
        // looks up.
        initView();
        initBtn();

        // registerApp is called once here. Later, onNewIntent gives Weibo's reply to this same
        // handler.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        shareListener = new BaseUiListener();

    }

    /**
     * Finds the sheet views, builds the two slide animations and wires both cancel and the
     * background tap to the animated close.
     */
    void initView() {
        ll_pull = (LinearLayout) findViewById(R.id.ll_pull);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        view_bg = findViewById(R.id.view_bg);
        // Slides in from one full panel height below its resting place (Y goes from 1 to 0 of its
        // own height).
        bShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        // The reverse slide: Y goes from 0 to 1 of its own height, ending just below the resting
        // place.
        bHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        bShowAction.setDuration(aminDuration);
        bHiddenAction.setDuration(aminDuration);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidBtnAndFinish();
            }
        });
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidBtnAndFinish();
            }
        });
        hsv_biz_btns = (HorizontalScrollView) findViewById(R.id.hsv_biz_btns);
        ll_biz_btns = (LinearLayout) findViewById(R.id.ll_biz_btns);
        view_line = findViewById(R.id.view_line);
        ll_nml_btns = (LinearLayout) findViewById(R.id.ll_nml_btns);
        // With setAnimation plus VISIBLE, the slide-in runs when the panel is first drawn rather
        // than being started by hand.
        ll_pull.setAnimation(bShowAction);
        ll_pull.setVisibility(View.VISIBLE);
    }

    /**
     * The buttons appear in the order they are added. A message share with a null msg adds none,
     * leaving only cancel and the background tap.
     */
    private void initBtn() {
        if (SHARE_TYPE_LR.equals(type)) {
            addInnerShare();
            addWxShare();
            addCopyShare();
            addDownloadPosterView();
        } else if (SHARE_TYPE_GP.equals(type)) {
            addInnerShare();
        } else if (SHARE_TYPE_MSG.equals(type)) {
            if (msg != null) {
                // Message type "10" gets the in-app button and the WeChat mini program button. It
                // also gets the multi-image moments button, but only when the trip body parses and
                // has no video.
                if ("10".equals(msg.getTp())) {
                    addInnerShare();
                    addWxMiniProgramSq();
                    //只是图文文章
                    if ("10".equals(msg.getTp())) {
                        // A null TripShare, or one with a non-empty video, adds no moments button.
                        TripShare ts = TripShare.fromJson(msg.getMsg());
                        if (ts != null && StringUtils.isEmpty(ts.getVideo())) {
                            addWxFriendCircleTWDownloadPic();
                        }
                    }
                } else if ("90".equals(msg.getTp())) {
                    addInnerShare();
                    addWxMiniProgramSq();
                } else if ("180".equals(msg.getTp()) || "300".equals(msg.getTp()) || "500".equals(msg.getTp())) {
                    addInnerShare();
                } else if ("30".equals(msg.getTp()) || "110".equals(msg.getTp()) || "230".equals(msg.getTp()) || "190".equals(msg.getTp())) {
                    addInnerShare();
                }
            }
        } else if (SHARE_TYPE_FRI.equals(type)) {
            addInnerShare();
        } else if (SHARE_TYPE_URL.equals(type)) {
            // Plain URL shares offer no in-app share. NH_URL adds it first and then the same three
            // external targets.
            addWxShare();
            addQQFriendsShare();
            addSinaShare();
        } else if (SHARE_TYPE_NH_URL.equals(type)) {
            addInnerShare();
            addWxShare();
            addQQFriendsShare();
            addSinaShare();
        } else if (SHARE_TYPE_PRO.equals(type)) {
            // Products: the WeChat button here becomes a mini program share (see addWxShare), and
            // the moments button goes to dealGoodsShareTwToQ.
            addInnerShare();
            addWxShare();
            addWxFriendCircleTWDownloadPic();
        }
    }

    /**
     * Slides the panel down and hides it after aminDuration without closing the activity. It is
     * used while an image loads and while the copy dialog is shown.
     */
    private void hidBtn() {
        ll_pull.startAnimation(bHiddenAction);
        Handler h = new Handler();
        // The Handler is created on the UI thread, so the delayed hide also runs there.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_pull.setVisibility(View.GONE);
            }
        }, aminDuration);
    }

    /**
     * Same slide-down as hidBtn, but the delayed step also finishes the activity. Cancel,
     * background taps and the back key all end here, so leaving the sheet is always animated.
     */
    private void hidBtnAndFinish() {
        ll_pull.startAnimation(bHiddenAction);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_pull.setVisibility(View.GONE);
                // The cancel event is logged only for message types "90" and "10".
                if (msg != null && ("90".equals(msg.getTp()) || "10".equals(msg.getTp()))) {
                    MobclickAgent.onEvent(mContext, "gp_msg_share_cancel");
                }
                finish();
            }
        }, aminDuration);

    }

    /**
     * Adds the in-app forward button, which opens MyChatAct with extras taken from whatever the
     * intent supplied. The tag carries msg so the handler can read it back from the clicked view.
     */
    private void addInnerShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_send_sy_group);
        tv_ic_text.setText(R.string.lb_share_to_friend);
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous sessions cannot forward, so the user is sent to login and the sheet
                // closes.
                if (!StringUtils.isEmpty(token_type) && "anony".equals(token_type)) {
                    IntentUtils.enterLogin(mContext);
                    finish();
                } else {
                    // Checks run in a fixed order: NH_URL type, then gpCard, then goods, then oid,
                    // then a plain message. The first that applies wins, so goods are ignored
                    // whenever gpCard is set.
                    if (SHARE_TYPE_NH_URL.equals(type)) {
                        Intent intent = new Intent(mContext, MyChatAct.class);
                        intent.putExtra("nh_url", web_url);
                        intent.putExtra("TYPE_SHARE", "TYPE_NH_URL");
                        mContext.startActivity(intent);
                    } else {
                        // Any non-null gpCard starts MyChatAct. Only the two recognised values
                        // with a group number add extras, so any other value opens the chat with
                        // no extras.
                        if (gpCard != null) {
                            Intent intent = new Intent(mContext, MyChatAct.class);
                            if (gp != null && !StringUtils.isEmpty(gp.getGno()) && !StringUtils.isEmpty(gpCard) && gpCard.equals("LIVEROOM_SHARE_OTHER_GROUP")) {
                                intent.putExtra("gp", gp);
                                intent.putExtra("TYPE_SHARE", "LIVEROOM_SHARE_OTHER_GROUP");
                                // Example: gno "88" gives the broadcast type
                                // ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_88.
                                intent.putExtra("bcType", "ACTION_LIVE_ROOM_SETTING_SHARE_TO_GROUP_" + gp.getGno());
                            }
                            if (gp != null && !StringUtils.isEmpty(gp.getGno()) && !StringUtils.isEmpty(gpCard) && gpCard.equals("TYPE_GROUP_CARD_SHARE_OTHER_GROUP")) {
                                intent.putExtra("gp", gp);
                                intent.putExtra("TYPE_SHARE", "TYPE_GROUP_CARD_SHARE_OTHER_GROUP");
                                // There is no underscore before the number, so gno "88" gives
                                // ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP88. A receiver must
                                // match this exact text.
                                intent.putExtra("bcType", "ACTION_GROUP_CARD_SETTING_SHARE_TO_GROUP" + gp.getGno());
                                intent.putExtra("fGno", gp.getGno());
                            }
                            mContext.startActivity(intent);
                        } else {
                            if (goods != null) {
                                Intent intent = new Intent(mContext, MyChatAct.class);
                                intent.putExtra("msg", (GMsg) v.getTag());
                                intent.putExtra("msg", (GMsg) v.getTag());
                                intent.putExtra("tid", tid);

                                // Goods are attached only when they carry a sid or a prodId;
                                // otherwise only the message and tid are passed.
                                if (goods != null && (!StringUtils.isEmpty(goods.getSid()) || !StringUtils.isEmpty(goods.getProdId()))) {
                                    intent.putExtra("goods", goods);
                                }
                                mContext.startActivity(intent);
                                // The forward is logged as "share" only when a message with a mid
                                // was given.
                                if (msg != null && msg.getMid() != null)
                                    logShareAction(msg.getMid(), "share", msg.getOid());
                            } else {
                                // An oid on its own is forwarded without the message or tid.
                                if (!StringUtils.isEmpty(oid)) {
                                    Intent intent = new Intent(mContext, MyChatAct.class);
                                    if (!StringUtils.isEmpty(oid)) {
                                        intent.putExtra("oid", oid);
                                    }
                                    mContext.startActivity(intent);
                                } else {
                                    // This local msg shadows the field, which is why the logging
                                    // below names ShareForPullAct.this.msg explicitly.
                                    GMsg msg = (GMsg) v.getTag();
                                    Intent intent = new Intent(mContext, MyChatAct.class);
                                    intent.putExtra("msg", (GMsg) v.getTag());
                                    intent.putExtra("msg", (GMsg) v.getTag());
                                    intent.putExtra("tid", tid);
                                    mContext.startActivity(intent);
                                    if (ShareForPullAct.this.msg != null && ShareForPullAct.this.msg.getMid() != null)
                                        logShareAction(ShareForPullAct.this.msg.getMid(), "share", ShareForPullAct.this.msg.getOid());
                                }
                            }
                        }
                    }
                }

                // Every path, including the login redirect, ends by closing the sheet.
                finish();
            }
        });
        // All visible buttons go into ll_nml_btns in the order initBtn calls the add methods.
        ll_nml_btns.addView(btn);
    }

    /**
     * Adds the copy button used for group invitations. copyText does nothing unless gp has both a
     * name and a group number.
     */
    private void addCopyShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_copy_share);
        tv_ic_text.setText(getString(R.string.lb_copy));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFactory(SHARE_TO_COPY);
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void addSmsShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_invite_sms);
        tv_ic_text.setText(getString(R.string.lb_sms_invite));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSms();
            }
        });
        ll_nml_btns.addView(btn);
    }

    /**
     * Adds the WeChat friend button, checking that WeChat is installed on each tap. LR, PRO and
     * MSG types send a mini program card; URL and NH_URL send a web page through shareToWx.
     */
    private void addWxShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_wx);
        tv_ic_text.setText(getString(R.string.lb_wx_friend));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.api.isWXAppInstalled()) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
                } else if (SHARE_TYPE_LR.equals(type) ||
                        SHARE_TYPE_PRO.equals(type) ||
                        SHARE_TYPE_MSG.equals(type)) {
                    shareFactory(SHARE_TO_MINP);
                } else {
                    shareFactory(SHARE_TO_WX);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void addWxMiniProgram() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.share_minirogram);
        tv_ic_text.setText(getString(R.string.lb_wx_mini_p));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.api.isWXAppInstalled()) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
                } else {
                    shareFactory(SHARE_TO_MINP);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    /**
     * Same icon and label as addWxShare, but it always shares as a mini program; initBtn uses it
     * for message types "10" and "90".
     */
    private void addWxMiniProgramSq() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_wx);
        tv_ic_text.setText(getString(R.string.lb_wx_friend));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mApp.api.isWXAppInstalled()) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
                } else {
                    shareFactory(SHARE_TO_MINP);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void addWxFriendCircle() {
        int wxSdkVersion = mApp.api.getWXAppSupportAPI();
        // The button is only added when the installed WeChat reports a supported API level of at
        // least TIMELINE_SUPPORTED_SDK_INT. The install check is repeated on click.
        if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
            iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
            tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
            iv_icon.setImageResource(R.drawable.icon_pull_wx_friend_circle);
            tv_ic_text.setText(getString(R.string.lb_wx_friend_cricle));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mApp.api.isWXAppInstalled()) {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
                    } else {
                        shareFactory(SHARE_TO_PYQ);
                    }
                }
            });
            ll_nml_btns.addView(btn);
        }
    }

    /**
     * Moments button that posts several images with text. Products go to dealGoodsShareTwToQ and
     * everything else to dealShareTwToQ.
     */
    private void addWxFriendCircleTWDownloadPic() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_wx_friend_circle);
        tv_ic_text.setText(getString(R.string.lb_wx_friend_cricle));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SHARE_TYPE_PRO.equals(type)) {
                    dealGoodsShareTwToQ();
                } else {
                    dealShareTwToQ();
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void addWxFriendCircleTW() {
        int wxSdkVersion = mApp.api.getWXAppSupportAPI();
        if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
            btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
            iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
            tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
            iv_icon.setImageResource(R.drawable.icon_pull_wx_q_tw);
            tv_ic_text.setText(getString(R.string.lb_wx_friend_cricle_tw));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mApp.api.isWXAppInstalled()) {
                        DialogUtils.showMessage(mContext, getString(R.string.msg_wx_installed));
                    } else {
                        dealShareTwToQ();
                    }
                }
            });
            ll_nml_btns.addView(btn);
        }
    }

    /**
     * Adds the poster button. With no poster list, or an empty one, a tap only shows a notice and
     * the sheet stays open.
     */
    private void addDownloadPosterView() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.share_down_pic);
        tv_ic_text.setText(getString(R.string.lb_download_poster));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posters == null || posters.size() <= 0) {
                    DialogUtils.showMessage(mContext, "暂无海报");
                } else {
                    downloadPoster();
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    /**
     * QQ friend button. When MyApp.isQQClientAvailable reports no client, a tap shows a notice
     * instead of sharing.
     */
    private void addQQFriendsShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_qq);
        tv_ic_text.setText(getString(R.string.lb_qq_friend));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isQQClientAvailable(mContext)) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
                } else {
                    shareFactory(SHARE_TO_QQ);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void addQQZoneShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_pull_qzone);
        tv_ic_text.setText(getString(R.string.msg_qq_zone));
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isQQClientAvailable(mContext)) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_qq_installed));
                } else {
                    shareFactory(SHARE_TO_ZONE);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    /**
     * Weibo button, guarded on each tap by MyApp.isWBClientAvailable; its label is set as literal
     * text rather than a resource.
     */
    private void addSinaShare() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_weibo_x);
        tv_ic_text.setText("新浪微博");
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isWBClientAvailable(mContext)) {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_wb_installed));
                } else {
                    shareFactory(SHARE_TO_SINA);
                }
            }
        });
        ll_nml_btns.addView(btn);
    }

    /**
     * Sends a local broadcast and closes. The poster is shown by whichever receiver handles
     * ACTION_CHAT_SHOW_POSTER, since no poster data goes with the broadcast.
     */
    private void downloadPoster() {
        Intent newIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHAT_SHOW_POSTER");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(newIntent);
        finish();
    }

    /**
     * Copies the trip text plus its link to the clipboard and hands the trip images to the
     * multi-image WeChat sharer. From initBtn it is reached only for message type "10", where msg
     * is non-null, and a progress dialog is shown first.
     */
    private void dealShareTwToQ() {
        DialogUtils.showProgress("", mContext, "", false);
        if (!StringUtils.isEmpty(msg.getMsg())) {
            TripShare ts = TripShare.fromJson(msg.getMsg());
            //剪贴板
            clipboard.setText(ts.getCon() + "\n" + addOpenId(getMsgWebUrl()));
            // A copy of the image list is passed, or an empty list when the trip has none.
            List<String> imgs = ts.getImgs() != null ? new ArrayList<>(ts.getImgs()) : new ArrayList<String>();
            shareTwToWxUtil.shareImagesToWeiXin(mContext, imgs, ts.getCon(), addOpenId(getMsgWebUrl()), msg.getGno(), gp, msg.getUlts());
            MobclickAgent.onEvent(mContext, "gp_msg_share_wxq");
        }
    }

    /**
     * Product version of the moments share. It copies the goods text, reads the pics JSON into
     * URLs and shares them with prodUrl, passing 0L as the last argument.
     */
    private void dealGoodsShareTwToQ() {
        DialogUtils.showProgress("", mContext, "", false);
        if (goods != null) {
            //剪贴板
            clipboard.setText(goods.getCon());
            List<String> imgs = new ArrayList<String>();
            if (goods.getPics() != null) {
                // pics is a JSON string; the TypeToken tells Gson to read it as an ArrayList of
                // Strings, so ["a.jpg","b.jpg"] gives two URLs.
                Type t = new TypeToken<ArrayList<String>>() {
                }.getType();
                imgs = DataGson.getInstance().fromJson(goods.getPics(), t);
            }
            String gno = null;
            if (gp != null) {
                gno = gp.getGno();
            }
            // When no group came with the intent, one is looked up through GpDao.getSyGp using the
            // gno computed above.
            if (gp == null) {
                gp = GpDao.getSyGp(ViewHolderUtils.getDb(), gno);
            }
            shareTwToWxUtil.shareImagesToWeiXin(mContext, imgs, goods.getCon(), prodUrl, gno, gp, 0L);
            MobclickAgent.onEvent(mContext, "gp_product_share_wxq");
        }
    }

    /**
     * Central dispatch for every external target. It first fills title, content, picUrl, webUrl,
     * mid and tid from the share type, then calls the method for shareTo. The WeChat senders read
     * these fields directly; the QQ and Weibo senders receive them as arguments.
     */
    private void shareFactory(String shareTo) {
        shareLr = false;
        // Invitation: the title is fixed, the content is the recommendation text with the group
        // name and number, picUrl is the group icon thumbnail and webUrl is the group card link
        // with openId added. shareLr marks it as an invitation for the result messages.
        if (SHARE_TYPE_LR.equals(type)) {
            if (gp != null) {
                shareLr = true;
                mid = gp.getGno();
                title = "悠游优选";
                if (!StringUtils.isEmpty(gp.getNm())) {
                    content = "为您推荐兴趣社群 – " + gp.getNm();
                }
                if (gp.getGno() != null) {
                    // Example: name "Hiking" and gno "1001" give content "为您推荐兴趣社群 –
                    // Hiking\n社群号：1001".
                    content += "\n社群号：" + gp.getGno();
                }
                if (!StringUtils.isEmpty(gp.getIco())) {
                    picUrl = StringUtils.getThumbBmpUrl(gp.getIco());
                }
                if (!StringUtils.isEmpty(gp.getGno()))
                    webUrl = getString(R.string.http_share_url) + "/god/card/g/" + gp.getGno();
                webUrl = addOpenId(webUrl);
            }
        } else if (SHARE_TYPE_MSG.equals(type)) {
            // Assumes msg is non-null, which holds when the tap came from a button initBtn adds
            // for SHARE_TYPE_MSG. The message's oid replaces tid when present.
            if (!StringUtils.isEmpty(msg.getMid())) {
                mid = msg.getMid();
            }
            if (!StringUtils.isEmpty(msg.getOid())) {
                tid = msg.getOid();
            }
            // Types "90" and "10" take the picture, title and content from the message body. Other
            // types use a fixed logo image.
            if ("90".equals(msg.getTp()) || "10".equals(msg.getTp())) {
                picUrl = getMsgPicUrl();
                title = getMsgTitle();
                content = getMsgContent();
                webUrl = getMsgWebUrl();
                webUrl = addOpenId(webUrl);
            } else {
                title = getMsgTitle();
                content = getMsgContent();
                picUrl = "http://share.example/back/images/logo_120.png";
                webUrl = getMsgWebUrl();
                webUrl = addOpenId(webUrl);
            }
        } else if (SHARE_TYPE_URL.equals(type)) {
            // URL share: web_title fills both title and content, otherwise the lb_sy_share text is
            // used. A null web_pic_url falls back to the logo, and an empty web_url leaves webUrl
            // null. No openId is added for URL types.
            if (!StringUtils.isEmpty(web_title)) {
                title = web_title;
                content = web_title;
            } else {
                title = getString(R.string.lb_sy_share);
                content = getString(R.string.lb_sy_share);
            }
            if (web_pic_url != null) {
                picUrl = web_pic_url;
            } else {
                picUrl = "http://share.example/back/images/logo_120.png";
            }
            if (!StringUtils.isEmpty(web_url)) {
                webUrl = web_url;
            } else {
                webUrl = null;
            }
        } else if (SHARE_TYPE_NH_URL.equals(type)) {
            // NH_URL differs from URL only in that content is always the lb_sy_share text.
            if (!StringUtils.isEmpty(web_title)) {
                title = web_title;
                content = getString(R.string.lb_sy_share);
            } else {
                title = getString(R.string.lb_sy_share);
                content = getString(R.string.lb_sy_share);
            }
            if (web_pic_url != null) {
                picUrl = web_pic_url;
            } else {
                picUrl = "http://share.example/back/images/logo_120.png";
            }
            if (!StringUtils.isEmpty(web_url)) {
                webUrl = web_url;
            } else {
                webUrl = null;
            }
        } else if (SHARE_TYPE_PRO.equals(type)) {
            // Product: the group name becomes the title when known, and goods must be non-null
            // here. Content is the product name with the seller in full-width parentheses, e.g.
            // "Tea（ShopA）". The image and link come straight from the prodImageUrl and prodUrl
            // extras.
            if (gp != null && gp.getNm() != null) {
                title = gp.getNm();
            }
            if (goods.getSellerNm() != null && goods.getSellerNm().length() > 0) {
                content = goods.getNm() + "（" + goods.getSellerNm() + "）";
            } else {
                content = goods.getNm();
            }
            picUrl = this.prodImageUrl;
            webUrl = this.prodUrl;
        }
        // SHARE_TO_FRI returns without closing the sheet; an unrecognised target just closes it.
        if (SHARE_TO_COPY.equals(shareTo)) {
            copyText();
        } else if (SHARE_TO_MINP.equals(shareTo)) {
            shareToMinProgram();
        } else if (SHARE_TO_FRI.equals(shareTo)) {
            return;
        } else if (SHARE_TO_PYQ.equals(shareTo)) {
            // isTimeline is set before shareToWx because shareToWx reads it only later, when the
            // image finishes loading.
            isTimeline = true;
            shareToWx();
        } else if (SHARE_TO_WX.equals(shareTo)) {
            isTimeline = false;
            shareToWx();
        } else if (SHARE_TO_QQ.equals(shareTo)) {
            shareToQQ(title, content, webUrl, picUrl, mid, tid);
        } else if (SHARE_TO_ZONE.equals(shareTo)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(picUrl);
            shareToQQZone(title, content, webUrl, list, mid, tid);
        } else if (SHARE_TO_SINA.equals(shareTo)) {
            shareToWb(title, picUrl, webUrl, content, mid, tid);
        } else {
            finish();
        }
    }

    /**
     * Builds the share text from the message. The default is 来自 plus the app name plus 的分享. Type
     * "10" uses the trip text, "90" the news title, and "180" and "300" the sender name with
     * lb_whose_share; any other type keeps the default.
     */
    private String getMsgContent() {
        String cContent = "来自 " + getString(R.string.app_name) + " 的分享";
        if ("10".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getMsg())) {
                TripShare ts = TripShare.fromJson(msg.getMsg());
                if (ts.getCon() != null) {
                    cContent = ts.getCon();
                }
            }
        } else if ("90".equals(msg.getTp())) {
            NewsMsg newsMsg = NewsMsg.fromJson(msg.getMsg());
            if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getTitle())) {
                cContent = newsMsg.getTitle();
            }
        } else if ("180".equals(msg.getTp())) {
            // Type "180" needs both a body and a name; "300" below needs only the name.
            if (!StringUtils.isEmpty(msg.getMsg()) && !StringUtils.isEmpty(msg.getNm())) {
                cContent = msg.getNm() + getString(R.string.lb_whose_share);
            }
        } else if ("300".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getNm())) {
                cContent = msg.getNm() + getString(R.string.lb_whose_share);
            }
        }
        return cContent;
    }

    private String getMsgTitle() {
        // The same fixed title is returned for every message.
        return "悠游优选";
    }

    /**
     * Picks the share image by message type and returns an empty string when none applies, e.g.
     * for a type "10" trip without images.
     */
    private String getMsgPicUrl() {
        String cPicUrl = "";
        if ("10".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getMsg())) {
                TripShare ts = TripShare.fromJson(msg.getMsg());
                if (ts.getImgs() != null && ts.getImgs().size() > 0) {
                    // Only the first trip image is used.
                    cPicUrl = ts.getImgs().get(0);
                }
            }
        } else if ("90".equals(msg.getTp())) {
            NewsMsg newsMsg = NewsMsg.fromJson(msg.getMsg());
            if (newsMsg != null && !StringUtils.isEmpty(newsMsg.getPic())) {
                cPicUrl = newsMsg.getPic();
            }
        } else if ("180".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getMsg())) {
                VoteRes vote = VoteRes.fromJson(msg.getMsg());
                if (vote.getImg() != null) {
                    cPicUrl = vote.getImg();
                }
            }
        } else if ("300".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getMsg())) {
                MyFile myFile = MyFile.fromJson(msg.getMsg());
                if (myFile.getIcon() != null) {
                    cPicUrl = myFile.getIcon();
                }
            }
        } else if ("500".equals(msg.getTp())) {
            cPicUrl = "http://assets.share.example/jielong_def.png";
        }
        return cPicUrl;
    }

    /**
     * Every branch builds the same link, URL_LR + gno + "?lts=" + lts; only type "300" with an
     * empty body returns an empty string. Example: gno "1001" and lts 1700 give URL_LR followed by
     * "1001?lts=1700".
     */
    private String getMsgWebUrl() {
        String curl = "";
        if ("10".equals(msg.getTp())) {
            curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
        } else if ("90".equals(msg.getTp())) {
            curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
        } else if ("180".equals(msg.getTp())) {
            curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
        } else if ("300".equals(msg.getTp())) {
            if (!StringUtils.isEmpty(msg.getMsg())) {
                curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
            }
        } else if ("500".equals(msg.getTp())) {
            curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
        } else {
            curl = URL_LR + msg.getGno() + "?lts=" + msg.getLts();
        }
        return curl;
    }

    //处理openid
    private String addOpenId(String curl) {
        //处理openid
        if (curl.contains("?")) {//有?
            // Appends openId and then fromApp, choosing "?" or "&" as the separator. Example:
            // "x?lts=5" has its "?" at index 1 and length 7, so "&openId=" is added; a link
            // without "?" gets "?openId=" instead. curl must not be null, because contains is
            // called on it directly.
            if(curl.lastIndexOf("?") == curl.length()){
                curl = curl + "openId=" + openId;
            }else {
                curl = curl + "&openId=" + openId;
            }
        } else {//没有？
            curl = curl + "?openId=" + openId;
        }
        // The same end-of-string test chooses the separator before fromApp. After the openId step
        // the link ends with the open id, so "&fromApp=" and the from_app string are appended.
        if(curl.lastIndexOf("&") == curl.length()){
            curl = curl + "fromApp="+mContext.getString(R.string.from_app);
        }else {
            curl = curl + "&fromApp="+mContext.getString(R.string.from_app);
        }
        return curl;
    }

    /**
     * Loads picUrl through the image loader and sends the web page card with the loaded bitmap. If
     * loading fails or is cancelled, the sheet closes without sharing.
     */
    private void shareToWx() {
        ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The progress dialog is keyed by TAG so each outcome below can dismiss it; hidBtn
                // slides the panel away while loading runs.
                DialogUtils.showProgress(TAG, mContext, "", false);
                hidBtn();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                DialogUtils.disProgress(TAG);
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // isStop is checked so that a load finishing after onDestroy sends nothing.
                if (!isStop) {
                    DialogUtils.disProgress(TAG);
                    WxShareUtil.sendWebPageToWx(mApp, mContext, title, content, webUrl, loadedImage, isTimeline);
                    if (isTimeline) {
                        // The mid, share label and tid are left on mApp for later logging. tid
                        // replaces mApp.tid only when it is not null, so an earlier value stays
                        // otherwise.
                        mApp.shareMid = mid;
                        mApp.shareTp = "share_wx_pyq";
                        if (tid != null) {
                            mApp.tid = tid;
                        }

                    } else {
                        mApp.shareMid = mid;
                        mApp.shareTp = "share_wx";
                        if (tid != null) {
                            mApp.tid = tid;
                        }
                    }
                    // One analytics event per share kind: message types "90" and "10" first, then
                    // invitation, then product. URL types log none.
                    if (msg != null && ("90".equals(msg.getTp()) || "10".equals(msg.getTp()))) {
                        MobclickAgent.onEvent(mContext, "gp_msg_share_wx");
                    } else if (SHARE_TYPE_LR.equals(type)) {
                        MobclickAgent.onEvent(mContext, "gp_lr_wx");
                    } else if (SHARE_TYPE_PRO.equals(type)) {
                        MobclickAgent.onEvent(mContext, "gp_product_share_wx");
                    }
                    finish();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                DialogUtils.disProgress(TAG);
                finish();
            }
        });
    }

    /**
     * Mini program share. It uses the same loader flow as shareToWx, but the card title is chosen
     * here and the bitmap is compressed before sending.
     */
    private void shareToMinProgram() {
        ImageLoader.getInstance().loadImage(picUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                DialogUtils.showProgress(TAG, mContext, "", false);
                hidBtn();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                DialogUtils.disProgress(TAG);
                finish();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!isStop) {
                    // lts is the message's getUlts() for message shares and 0 otherwise.
                    long lts = 0;
                    if (SHARE_TYPE_MSG.equals(type) && msg != null) {
                        lts = msg.getUlts();
                    }
                    String gno = null;
                    String title = "悠游优选";
                    // Message shares use content as the card title when it is set. Invitations use
                    // the group name and number, e.g. "Hiking\n[社群号：1001]", and need gp to be
                    // non-null. Products keep the default title and a null gno.
                    if (SHARE_TYPE_MSG.equals(type) && msg != null) {
                        if (content != null) {
                            title = content;
                        }
                        gno = msg.getGno();
                    } else if (SHARE_TYPE_LR.equals(type)) {
                        title = gp.getNm() + "\n[社群号：" + gp.getGno() + "]";
                        gno = gp.getGno();
                    }
                    // The compressed bitmap, not the loaded one, is what reaches WxShareUtil; the
                    // description argument is an empty string.
                    Bitmap bitmap = BitmapUtil.qualityCompress(126, loadedImage);
                    DialogUtils.disProgress(TAG);
                    WxShareUtil.sendMiniProgramToWx(mApp, mContext, title, "", webUrl, bitmap, gno, lts);
                    finish();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                DialogUtils.disProgress(TAG);
                finish();
            }
        });
    }

    /**
     * Formats lb_copy_share with the group name twice and then the group number, puts the text on
     * the clipboard and opens the choice dialog. With no name or number nothing happens and the
     * sheet stays up.
     */
    public void copyText() {
        if (gp != null && !StringUtils.isEmpty(gp.getNm())) {
            String name = gp.getNm();
            if (!StringUtils.isEmpty(gp.getGno())) {
                String gno = gp.getGno();
                String content = mContext.getString(R.string.lb_copy_share, gp.getNm(), name, gno);
                //剪贴板
                clipboard.setText(content);
                showDialog(content);
                hidBtn();
            }
        }
    }

    /**
     * Shows the copied text with close, WeChat and QQ choices; an empty text shows no dialog.
     */
    private void showDialog(final String text) {
        if (!StringUtils.isEmpty(text)) {
            aDialog = new AlertDialog.Builder(mContext).create();
            // The layout is set after show() because AlertDialog builds its own content when first
            // shown, which would replace a layout set earlier.
            aDialog.show();
            aDialog.getWindow().setContentView(R.layout.dialog_show_choose_style);
            // A color of 0 is fully transparent, so only the custom layout's own background shows.
            aDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            TextView content = (TextView) aDialog.findViewById(R.id.tv_content);
            content.setText(text);
            aDialog.getWindow().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close acts only while the dialog is showing.
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.dismiss();
                        finish();
                    }
                }
            });
            aDialog.getWindow().findViewById(R.id.rl_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.dismiss();
                    // Sends the copied text through WxShareUtil.sendTextToWx with false as its
                    // last argument, then closes the sheet.
                    WxShareUtil.sendTextToWx(mApp, mContext, text, false);
                    finish();
                }
            });
            aDialog.getWindow().findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aDialog.dismiss();
                    shareQQ(text);
                }
            });
            // Any dismissal, whether by back press or by the buttons above, also finishes the
            // activity.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }


    public void shareSms() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        if (!StringUtils.isEmpty(shareTips)) {
            intent.putExtra("sms_body", shareTips);
        }
        mContext.startActivity(intent);
        finish();
    }

    /**
     * 分享到QQ
     */
    public void shareQQ(String text) {
        // Sends plain text to QQ by aiming an ACTION_SEND intent at QQ's JumpActivity and wrapping
        // it in a chooser. If starting it throws, the plain send intent is started instead, and
        // the sheet closes afterwards unless the chooser came back null.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        try {
            //上面是借助系统级的api进行简单的文本分享
            //下面这种是直接调用指定app实现分享
            sendIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            Intent chooserIntent = Intent.createChooser(sendIntent, "选择分享途径");
            if (chooserIntent == null) {
                return;
            }
            mContext.startActivity(chooserIntent);
        } catch (Exception e) {
            //调用第三方app失败了，怎么办，只要用系统方式分享出去吧
            mContext.startActivity(sendIntent);
        }
        finish();
    }

    /**
     * Starts LogShareService with the id, share label and, when present, tid. An empty mid skips
     * logging entirely.
     */
    private void logShareAction(String mid, String tp, String tid) {
        if (!StringUtils.isEmpty(mid)) {
            Intent intent = new Intent(mContext, LogShareService.class);
            intent.putExtra("mid", mid);
            intent.putExtra("tp", tp);
            if (tid != null) {
                intent.putExtra("tid", tid);
            }
            startService(intent);
        }
    }

    private void shareToQQ(String tilte, String content, String webUrl, String imgUrl, String mid, String tid) {
        // Records the share on mApp and falls back to content when the title is empty. It then
        // starts PushLimitService and sends a QQ share with req_type 1 and the title, summary,
        // link, image and app name.
        mApp.shareMid = mid;
        mApp.shareTp = "share_qq";
        if (tid != null) {
            mApp.tid = tid;
        }
        if (StringUtils.isEmpty(tilte)) {
            tilte = content;
        }
        Intent intent = new Intent(mContext, PushLimitService.class);
        startService(intent);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Titles longer than 30 characters are cut to 25 plus "...", so a 31-character title
        // becomes 28. Summaries longer than 40 become 35 plus "...".
        tilte = tilte != null && tilte.length() > 30 ? tilte.substring(0, 25) + "..." : tilte;
        params.putString("title", tilte);
        content = content != null && content.length() > 40 ? content.substring(0, 35) + "..." : content;
        params.putString("summary", content);
        params.putString("targetUrl", webUrl);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", getString(R.string.lb_back_to_sy));
        // A new BaseUiListener gets the result here, while onActivityResult forwards QQ's reply to
        // shareListener, another instance of the same class.
        mApp.mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    private void shareToQQZone(String tilte, String content, String url, ArrayList<String> imgs, String mid, String tid) {
        mApp.shareMid = mid;
        mApp.shareTp = "share_qq_zone";
        if (tid != null) {
            mApp.tid = tid;
        }
        if (StringUtils.isEmpty(tilte)) {
            tilte = content;
        }
        Intent intent = new Intent(mContext, PushLimitService.class);
        startService(intent);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        tilte = tilte != null && tilte.length() > 200 ? tilte.substring(0, 190) + "..." : tilte;
        params.putString("title", tilte);
        if (tilte != null && tilte.length() > 600) {
            String s = tilte.substring(0, 590) + "...";
        }
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imgs);
        mApp.mTencent.shareToQzone(this, params, new BaseUiListener());
    }

    private void shareToBestTop() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_share_essence);
        tv_ic_text.setText(R.string.lb_share_to_best);
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToBestEvent();
            }
        });
        ll_biz_btns.addView(btn);
    }

    private void shareToBestBottom() {
        btn = mInflater.inflate(R.layout.item_pull_share_btn, null);
        iv_icon = (ImageView) btn.findViewById(R.id.iv_icon);
        tv_ic_text = (TextView) btn.findViewById(R.id.tv_ic_text);
        iv_icon.setImageResource(R.drawable.icon_share_essence);
        tv_ic_text.setText(R.string.lb_share_to_best);
        btn.setTag(msg);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToBestEvent();
            }
        });
        ll_nml_btns.addView(btn);
    }

    private void shareToBestEvent() {
        if (!isDoingBest) {
            if (msg != null) {
                isDoingBest = true;
                RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/225887");
                params.addBodyParameter("gmid", msg.getGmid());
                params.addBodyParameter("gno", msg.getGno());
                params.addBodyParameter("st", "Y");
                HttpUtil.getInstance().HttpPost(params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_shared_to_best));
                        if (ShareForPullAct.this.msg != null) {
                            Intent intent = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_SELECT");
                            intent.putExtra("gmid", ShareForPullAct.this.msg.getGmid());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        finish();
                    }
                }, null, this);
            }
        }
    }

    /**
     * Marks the activity as stopped so that pending image loads do not share.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStop = true;
    }

    /**
     * Back plays the hide animation, closes the sheet and consumes the key. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hidBtnAndFinish();
                return true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData resp) {

    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData resp) {

    }

    @Override
    public void getHttp(Callback.Cancelable cancelable) {

    }

    /**
     * QQ returns here. The result is passed to the Tencent SDK with shareListener, and for request
     * code 10100 with result code 10103, 10104 or 11103 it is also passed to handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }

    /**
     * Weibo share: stores the mid, label and tid on mApp for onWbShareSuccess, then builds the
     * message. shareFactory passes title as hasText, picUrl as hasImage and content as userName.
     */
    private void shareToWb(String hasText, String hasImage, String webUrl, String userName, String mid, String tid) {
        mApp.shareMid = mid;
        mApp.shareTp = "share_weibo";
        if (tid != null) {
            mApp.tid = tid;
        }
        sendMessage(hasText, hasImage, webUrl, userName);

    }

    private void sendMessage(String hasText, String hasImage, String webUrl, String userName) {
        sendMultiMessage(hasText, hasImage, webUrl, userName);
    }

    /**
     * The text and image parts are added only when non-null; the web page part is always added.
     */
    private void sendMultiMessage(String hasText, String hasImage, String webUrl, String userName) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText != null) {
            TextObject textObject = getTextObj(hasText);
            weiboMessage.textObject = textObject;
        }
        if (hasImage != null) {
            ImageObject imageObject = getImageObj(hasImage);
            weiboMessage.imageObject = imageObject;
        }
        // 3. 初始化从第三方到微博的消息请求
        weiboMessage.mediaObject = getWebpageObj(webUrl, userName, hasText, hasImage);
        // 4. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, mShareType == SHARE_CLIENT);
    }

    /**
     * Text part: hasText with a fixed title and action link.
     */
    private TextObject getTextObj(String hasText) {
        TextObject textObject = new TextObject();
        textObject.text = hasText;
        textObject.title = "社群";
        textObject.actionUrl = "http://share.example";
        return textObject;
    }

    /**
     * 创建一个图片消息对象
     *
     * @return 图片消息对象
     */
    private ImageObject getImageObj(String hasImage) {
        ImageObject imageObject = new ImageObject();
        ImageLoader mLoader = ImageLoader.getInstance();
        // loadImageSync blocks the calling thread until the image is fetched or fails.
        Bitmap bitmap = mLoader.loadImageSync(hasImage);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }


    /**
     * 创建一个推荐详情页面的多媒体消息对象
     *
     * @return 多媒体消息对象
     */
    private WebpageObject getWebpageObj(String webUrl, String userName, String con, String hasImage) {
        // Web page card: its title is userName (the share content) and its description is con (the
        // share title), following the argument order in sendMultiMessage. A GUID from the SDK
        // identifies it.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = userName;
        mediaObject.description = con;

        // 设置缩略图
        ImageLoader mLoader = ImageLoader.getInstance();
        // The thumbnail is the getThumbBmpUrl form of the image, loaded synchronously as in
        // getImageObj.
        Bitmap bitmap = mLoader.loadImageSync(StringUtils.getThumbBmpUrl(hasImage));
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = webUrl;
        mediaObject.defaultText = getString(R.string.app_name);
        return mediaObject;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Weibo returns its result as a new intent; doResultIntent turns it into a call on one of the
     * onWbShare methods below.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * Logs the share with the values shareToWb left on mApp and shows invitation or share wording
     * depending on shareLr. The toast uses the application context because the activity is already
     * finishing.
     */
    @Override
    public void onWbShareSuccess() {
        finish();
        logShareAction(mApp.getShareMid(), mApp.getShareTp(), mApp.getTid());
        if(shareLr){
            Toast.makeText(mApp.getApplicationContext(),
                    "邀请发送成功", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(mApp.getApplicationContext(),
                    "分享成功", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Cancel only shows a message and closes; nothing is logged.
     */
    @Override
    public void onWbShareCancel() {
        if(shareLr){
            Toast.makeText(mApp.getApplicationContext(),
                    "取消邀请", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(mApp.getApplicationContext(),
                    "取消分享", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Failure behaves like cancel, with failure wording and no logging.
     */
    @Override
    public void onWbShareFail() {
        if(shareLr){
            Toast.makeText(mApp.getApplicationContext(),
                    "邀请发送失败", Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(mApp.getApplicationContext(),
                    "分享失败", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * QQ result listener: every outcome closes the sheet. Only completion shows a success message
     * and logs the share, using the values shareToQQ left on mApp.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onError(UiError e) {
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onComplete(Object response) {
            finish();
            if(shareLr) {
                DialogUtils.showMessage(mApp.getApplicationContext(),
                        "邀请发送成功");
            } else {
                DialogUtils.showMessage(mApp.getApplicationContext(),
                        "分享成功");
            }
            logShareAction(mApp.getShareMid(), mApp.getShareTp(), mApp.getTid());
        }
    }


}
