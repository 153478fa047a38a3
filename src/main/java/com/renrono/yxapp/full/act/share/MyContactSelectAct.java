/*
 * Lets the user pick one contact from the locally stored list and then carries out the share or
 * selection that the launching intent asked for. onCreate reads the intent extras and the
 * logged-in user. onResume rebuilds the list, the letter side bar and the search button, and a
 * click on a row picks one branch based on those extras. Each branch posts a request through
 * HttpUtil with its own Handler, which parses the reply as GMsg or SyLR, stores it through MsgDao
 * or GpDao, and then opens another screen, starts GroupMsgReceiveService or finishes. The gno
 * field is the shared target: a click sets it, and the createFriendChat handler may replace it
 * before a follow-up share.
 */
package com.renrono.yxapp.full.act.share;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.service.GroupMsgReceiveService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.SideBar;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.HttpCallBack, whose onSuccess and onFail here only close progressDialog.
 * This object is passed as that callback by every request in the class except didCardShare.
 */
@SuppressLint("HandlerLeak")
public class MyContactSelectAct extends BaseAct implements HttpUtil.HttpCallBack {


    private ImageView iv_left;
    private TextView tv_title;
    private ListView srcListView;// 原始显示的list
    private MyContactSelectAdapter adapter;
    /**
     * Rows backing the adapter, in the order ContactDao returns them. onItemClick indexes into it
     * by adapter position, so it must stay the same list the current adapter was built with.
     */
    private List<Contact> showList;

    private Callback.Cancelable canceable;

    /**
     * Assigned only by didCardShare, didShare and didProductShare. shareToGp shows its dialog
     * through DialogUtils by tag and does not keep it here.
     */
    private MyProgressDialog progressDialog;

    private SideBar sidebar;
    private TextView tv_dialog;

    /**
     * Created once in initView and sorted in showData, with entries containing "#" placed after
     * the others.
     */
    List<String> letterList;

    /**
     * Path that shareToGp appends to the http_service_url resource.
     */
    private static final String SHARE_API = "/god/groupMsg/276522";

    /**
     * Row last clicked. The article and product handlers read its oid when opening FriendInfoAct,
     * so it is set before any request goes out.
     */
    private Contact contact;
    private GMsg mm;
    /**
     * Target group number. A click sets it from the contact, and the createFriendChat handler
     * replaces it with the returned group before a follow-up share. The share requests and the
     * GroupMsgReceiveService starts read it.
     */
    private String gno;
    private String oid;
    private String tid;

    /**
     * Source group for a group-card share. It is sent as fGno, while gno is sent as tGno.
     */
    private String fGno;
    /**
     * When this equals TYPE_GROUP_CARD_SHARE_OTHER_GROUP, a click creates a chat and then shares
     * the group card. Any other non-empty value makes a click broadcast gno to the bcType action
     * instead of sharing.
     */
    private String shareType;
    private String nh_url;
    private SyGoods goods;

    public static final String TAG = "MyContactSelectAct";
    LoginUser login;

    /***************选择收货人*****************/
    private String chooseBuyer;

    /**
     * Non-null once registered. initView uses it as the flag that stops a second registration, and
     * onDestroy uses it to unregister.
     */
    private LocalReceiver localReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_contact_select);
        MyApp.getInstance().register(this);
        mApp.register(this);
        // Each extra read here selects a branch in onItemClick. Any of them may be absent, which
        // leaves its field null.
        mm = (GMsg) getIntent().getSerializableExtra("msg");
        tid = getIntent().getStringExtra("tid");
        oid = getIntent().getStringExtra("oid");
        shareType = getIntent().getStringExtra("TYPE_SHARE");
        goods = (SyGoods) getIntent().getSerializableExtra("goods");
        fGno = getIntent().getStringExtra("fGno");
        /***************选择收货人*****************/
        chooseBuyer = getIntent().getStringExtra("chooseBuyer");
        nh_url = getIntent().getStringExtra("nh_url");
        // May be null. The chat-creating click branches check it before building the oids string.
        login = UserProfileDao.getLoginUserInfo(mApp.db);
        // With no stored contacts, the friend list is fetched in the background. The list here is
        // filled only by showData, which runs on each onResume.
        if(ContactDao.getAllContactsCount(mApp.db) == 0){
            startService(new Intent(this, FriendsReceiveService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView runs on every resume, so the list is rebuilt from the database each time the
        // screen comes back.
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        super.initView(getString(R.string.lb_choose_friend), tv_title, iv_left, null, this);
        if (letterList == null) {
            letterList = new ArrayList<String>();
        }
        srcListView = (ListView) findViewById(R.id.prlv_contacts);
        // A fresh list and adapter on each resume keep showData's addAll from appending the same
        // contacts a second time.
        showList = new ArrayList<Contact>();
        adapter = new MyContactSelectAdapter(mContext, showList, new MyContactSelectListener());
        srcListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        sidebar.setTextView(tv_dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!StringUtils.isEmpty(s)) {
                    // The adapter returns -1 when no contact starts with the touched letter; in
                    // that case the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        srcListView.setSelection(position);
                    }
                }
            }
        });

        findViewById(R.id.iv_search_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards msg, tid, oid and chooseBuyer to the search screen. The share type and
                // bcType are forwarded only when shareType is non-empty, and fGno only when it is
                // non-empty.
                Intent searchIntent = new Intent(mContext, MySearchContactAct.class);
                searchIntent.putExtra("msg", mm);
                searchIntent.putExtra("tid", tid);
                searchIntent.putExtra("oid", oid);
                searchIntent.putExtra("chooseBuyer",chooseBuyer);
                if(!StringUtils.isEmpty(shareType)){
                    searchIntent.putExtra("TYPE_SHARE", shareType);
                    searchIntent.putExtra("bcType",getIntent().getStringExtra("bcType"));
                }
                if(!StringUtils.isEmpty(fGno)){
                    searchIntent.putExtra("fGno",fGno);
                }
                startActivity(searchIntent);
            }
        });

        // Must run after the new adapter is set, because it fills the showList that adapter holds.
        showData();

        // initView runs on every resume, but the receiver is registered only on the first pass.
        if (localReceiver != null) {
            return;
        }
        localReceiver = new LocalReceiver();
        IntentFilter localfilter = new IntentFilter();
        localfilter.addAction("com.renrono.yxapp.full.action.ACTION_CLOSE_CHOOSE_BUYER");
        localfilter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD");
        localfilter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, localfilter);

    }

    /**
     * 显示数据
     */
    private void showData() {
        // Reads every stored contact. When none exist, the list stays empty and nothing is sorted
        // or refreshed.
        List<Contact> dbList = ContactDao.getAllContacts(mApp.db);
        if (dbList != null && dbList.size() > 0) {
            showList.addAll(dbList);

            // Entries containing "#" compare greater, so they end up after letters. Others use
            // String order; for example "B" comes before "C", and "#" comes after both.
            Collections.sort(letterList, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    if (lhs.contains("#")) {
                        return 1;
                    }
                    if (rhs.contains("#")) {
                        return -1;
                    }
                    return lhs.compareTo(rhs);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 好友名片分享
     */
    private void didCardShare(String gno, String oid) {
        // Posts the clicked contact's group number and the oid of the card being shared. No
        // HttpCallBack is passed, so closing the dialog relies on DidCardShareHandler.
        RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/555993");
        params.addBodyParameter("gno", gno);
        params.addBodyParameter("oid", oid);
        progressDialog = DialogUtils.showProgress("MyContactSelectAct",mContext, "", false);
        HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(), null);
    }


    /**
     * 分享活动 文章到好友
     */
    private void didShare() {
        // Without a msg extra nothing is sent, so the final fallback of onItemClick does nothing
        // in that case.
        if (mm != null) {
            RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/groupMsg/526091");
            rParams.addBodyParameter("gno", gno);
            rParams.addBodyParameter("mid", mm.getMid());
            progressDialog = DialogUtils.showProgress("MyContactSelectAct",mContext, "", false);
            HttpUtil.getInstance().HttpPost(rParams, new DidShareHandler(), null, this);
        }
    }

    @SuppressLint("HandlerLeak")
    class DidShareHandler extends Handler {

        public DidShareHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before any check, so it goes away whatever the reply.
            DialogUtils.disProgress("MyContactSelectAct");
            // Only a reply with what equal to 0 and a body is acted on. Any other reply leaves the
            // screen open with the dialog closed.
            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg msgx = GMsg.fromJson(msg.obj.toString());
                    if ("0".equals(msgx.getError())) {
                        MsgDao.saveGmsg(mApp.db, msgx);
                        Intent intent = new Intent(mContext, FriendInfoAct.class);
                        // Opens the clicked friend's info screen instead of finishing, so this
                        // screen stays beneath it.
                        intent.putExtra("oid", contact.getOid());
                        mContext.startActivity(intent);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_undone));
                        MyContactSelectAct.this.finish();
                    }
                }
            }
        }
    }

    /**
     * 分享活动 产品
     */
    private void didProductShare() {
        // Sends gno and the tid extra to the v2 endpoint. DidProductShareHandler treats the reply
        // the same way DidShareHandler does.
        RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)
                + "/god/groupMsg/v2/snc");
        rParams.addBodyParameter("gno", gno);
        rParams.addBodyParameter("tid", tid);
        progressDialog = DialogUtils.showProgress("MyContactSelectAct",mContext, "", false);
        HttpUtil.getInstance().HttpPost(rParams, new DidProductShareHandler(), null, this);

    }

    @SuppressLint("HandlerLeak")
    class DidProductShareHandler extends Handler {

        public DidProductShareHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress("MyContactSelectAct");
            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg msgx = GMsg.fromJson(msg.obj.toString());
                    if ("0".equals(msgx.getError())) {
                        MsgDao.saveGmsg(mApp.db, msgx);
                        Intent intent = new Intent(mContext, FriendInfoAct.class);
                        intent.putExtra("oid", contact.getOid());
                        mContext.startActivity(intent);
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_share_undone));
                        MyContactSelectAct.this.finish();
                    }
                }
            }
        }
    }

    /********************************************************
     * 组名片的分享
     */
    private void shareGroupCard() {
        // No progress dialog is shown here. ShareGroupCardHandler finishes the activity whether or
        // not the share succeeded.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/groupMsg/723327");
            params.addBodyParameter("fGno", fGno);
            params.addBodyParameter("tGno", gno);
            HttpUtil.getInstance().HttpPost(params, new ShareGroupCardHandler(), null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /******************************************************
     * 如果两个好友中没有组，那么先建立人与人之间的沟通组件，然后再调转
     */
    private void createFriendChat(String oids, String type) {
        // oids joins two user ids with "##"; for example, "u1" and "c2" give "u1##c2". The reply
        // handler receives type so it can choose the follow-up share.
        if (mApp.isNetworkConnected()) {
            RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)
                    + "/god/group/136329");
            params.addBodyParameter("oids", oids);
            HttpUtil.getInstance().HttpPost(params, new createFriendChat(type), null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }


    /**
     * 转发空间商品到圈子中
     */
    private void shareToGp(String gno, String sid) {
        if (mApp.isNetworkConnected()) {
            RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)
                    + SHARE_API);
            rParams.addBodyParameter("gno", gno);
            rParams.addBodyParameter("sid", sid);
            // The dialog is tracked only by its tag, and shareToGpHandler closes it at the end of
            // every path.
            DialogUtils.showProgress("MyContactSelectAct",mContext, "", false);
            HttpUtil.getInstance().HttpPost(rParams, shareToGpHandler, null, this);
        } else {
            DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
        }
    }

    /**
     * Success requires what equal to 0, a body, a parsed message and error "0". Every other case
     * shows msg_err_600 and keeps the screen open. On success the message is saved,
     * GroupMsgReceiveService reloads the current gno, and the activity finishes.
     */
    private Handler shareToGpHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i(TAG, "shareToGpHandler=" + String.valueOf(msg.obj));
            if (msg.what == 0 && msg.obj != null) {
                GMsg m = GMsg.fromJson(msg.obj.toString());
                if (m != null && "0".equals(m.getError())) {
                    MsgDao.saveGmsg(mApp.db, m);
                    Intent msgIntent = new Intent(mContext, GroupMsgReceiveService.class);
                    msgIntent.putExtra("justLoading", true);
                    msgIntent.putExtra("gno", gno);
                    startService(msgIntent);
                    DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
                    MyContactSelectAct.this.finish();
                } else {
                    DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
                }
            } else {
                DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
            }
            DialogUtils.disProgress("MyContactSelectAct");
        }

    };



    /****************************************************************************
     * 好友条目的点击处理
     ******************************************************************************/

    class MyContactSelectListener implements MyContactSelectAdapter.IMyContactSelectListener {

        /**
         * The order of checks decides which action runs when several extras are present. The
         * group-card type comes first, then any other shareType. With no shareType, the order is
         * tid, oid, a msg of tp "11", goods, nh_url and finally the article share.
         */
        @Override
        public void onItemClick(int position, String action) {
            // Stored before any request, because the handlers read contact and gno later.
            contact = showList.get(position);
            if (contact != null) {
                gno = contact.getGno();
            }
            if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(shareType)) {// 组名片分享
                // Without a login user id or contact oid no request is sent. The screen closes in
                // both cases, immediately after any request is posted.
                if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
                    String oids = login.getUoid().concat("##").concat(contact.getOid());
                    createFriendChat(oids, shareType);
                }
                MyContactSelectAct.this.finish();
            } else {
                if (!StringUtils.isEmpty(shareType)) {
                    String bcType = getIntent().getStringExtra("bcType");
                    // With an empty bcType a click does nothing and the screen stays open.
                    if (!StringUtils.isEmpty(bcType)) {
                        // bcType is an action string supplied by the caller. The gno is delivered
                        // through a local broadcast to whatever registered that action, and then
                        // the chat screen is opened.
                        Intent intent = new Intent(bcType);
                        intent.putExtra("gno", gno);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        mApp.intentToChat(mApp);
                        MyContactSelectAct.this.finish();
                    }
                } else {

                    /***************选择收货人*****************/
                    if (!StringUtils.isEmpty(chooseBuyer)) {
                        Intent msgIntent = new Intent("com.renrono.yxapp.full.action.ACTION_CHOOSE_BUYER");
                        // Putting a Contact into an intent extra compiles only because Contact is
                        // Serializable or Parcelable.
                        msgIntent.putExtra("contact", contact);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent);
                        finish();
                    }

                    if (tid != null && !StringUtils.isEmpty(tid)) {
                        didProductShare();
                    } else if (oid != null && !StringUtils.isEmpty(oid)) {
                        // 名片分享活动
                        didCardShare(gno, oid);
                    } else if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "11".equals(mm.getTp())) {
                        // 产品-组分享
                        if (login != null && !StringUtils.isEmpty(login.getUoid()) && !StringUtils.isEmpty(contact.getOid())) {
                            // Creates or fetches the two-person chat first; its handler then
                            // shares the goods carried in the message into that chat's group.
                            String oids = login.getUoid().concat("##").concat(contact.getOid());
                            createFriendChat(oids, mm.getTp());
                        }
                    } else if(goods != null){
                        // Shares the goods extra straight to the contact's group, with no chat
                        // created first.
                        shareToGp(gno,goods.getSid());
                    } else if(nh_url != null){
                        // Creates or fetches the friend chat for the login id and the contact oid,
                        // then opens the news composer with the resulting group and nh_url.
                        // onFailure is empty, so a failure leaves this screen as it is.
                        LoadChatDataUtils.createFriendChat(mContext, login.getUoid().concat("##").concat(contact.getOid()), contact.getOid(), new ActionCallbackListener<SyLR>() {
                            @Override
                            public void onSuccess(SyLR data) {
                                IntentUtils.enterCreateNews(mContext,data,nh_url);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {

                            }
                        });
                    } else {
                        // 文章分享活动
                        didShare();
                    }
                }
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localReceiver != null) {
            // Matches the single registration made in initView.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
        // Closes any dialog still shown under this tag, so it does not outlive the activity.
        DialogUtils.disProgress("MyContactSelectAct");
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {
        Log.e(TAG, "onFail");
        // Only the dialog kept in progressDialog is closed. The tagged dialog from shareToGp is
        // left to its Handler.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {
        Log.i(TAG, "onSuccess");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void getHttp(Callback.Cancelable canceable) {
        Log.i(TAG, "getHttp");
        // Keeps the latest cancel handle passed in by HttpUtil.
        this.canceable = canceable;

    }

    /*****************************************************************************************
     * handler
     *******************************************************************************************/

    private class createFriendChat extends Handler {
        /**
         * Share type from the click, used to choose the follow-up request once the group is known.
         */
        private String type;

        public createFriendChat(String type) {
            this.type = type;
        }

        /**
         * The returned group is stored only when no local record with that gno exists, so an
         * existing record is never overwritten. The share that follows sends the returned group's
         * gp.getGno(), which is stored in the gno field first.
         */
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                SyLR gp = SyLR.fromJson(msg.obj.toString());
                if (gp != null && "0".equals(gp.getError())) {
                    SyLR old = GpDao.getSyGp(mApp.db, gp.getGno());
                    if(old == null){
                    GpDao.saveSyGp(mApp.db, gp);
                    }
                    gno = gp.getGno();
                    // The group-card path sends the fGno extra as source and the newly stored gno
                    // as target.
                    if ("TYPE_GROUP_CARD_SHARE_OTHER_GROUP".equals(type)) {// 组与组名片的分享
                        shareGroupCard();
                    } else if ("11".equals(mm.getTp())) {
                        // The product is read back from the message body as JSON, and its sid is
                        // shared into the new group.
                        SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
                        if (goods != null && !StringUtils.isEmpty(goods.getSid())) {
                            shareToGp(gno, goods.getSid());
                        }
                    }
                }
            }
        }
    }

    /**
     * Finishes on every reply, including a missing body or an error code. Only a success saves the
     * message, starts the group message reload and shows the recommend message.
     */
    private class ShareGroupCardHandler extends Handler {


        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                GMsg gm = GMsg.fromJson(msg.obj.toString());
                if (gm != null && "0".equals(gm.getError())) {
                    MsgDao.saveGmsg(mApp.db, gm);
                    Intent msgIntent = new Intent(mContext, GroupMsgReceiveService.class);
                    msgIntent.putExtra("justLoading", true);
                    msgIntent.putExtra("gno", gno);
                    startService(msgIntent);
                    DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                }
            }

            MyContactSelectAct.this.finish();

        }
    }


    /**
     * On success it saves the message, starts the reload for gno and finishes. An error code also
     * finishes the activity. A what other than 0 or an empty body only closes the dialog and
     * leaves the screen open.
     */
    @SuppressLint("HandlerLeak")
    class DidCardShareHandler extends Handler {

        public DidCardShareHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            DialogUtils.disProgress("MyContactSelectAct");
            if (msg.what == 0) {
                if (msg.obj != null) {
                    GMsg msgx = GMsg.fromJson(msg.obj.toString());
                    if ("0".equals(msgx.getError())) {
                        MsgDao.saveGmsg(mApp.db, msgx);
                        Intent msgIntent = new Intent();
                        msgIntent.setClass(mContext, GroupMsgReceiveService.class);
                        msgIntent.putExtra("justLoading", true);
                        msgIntent.putExtra("gno", gno);
                        startService(msgIntent);
                        DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_success));
                        MyContactSelectAct.this.finish();
                    } else {
                        DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_undone));
                        MyContactSelectAct.this.finish();
                    }
                }
            }
        }
    }

    /**
     * Both registered actions close this screen, so a buyer choice completed elsewhere or a new
     * product arriving in chat dismisses it.
     */
    public class LocalReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrono.yxapp.full.action.ACTION_CLOSE_CHOOSE_BUYER".equals(intent.getAction())) {
                finish();
            } else if ("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD".equals(intent.getAction())) {
                finish();
            }
        }
    }


}
