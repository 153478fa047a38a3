/*
 * Lists pending friend invites and paged new-friend contacts from the local database, and lets the
 * user add or accept them. initView wires the views and a local broadcast receiver, then calls
 * showData. showData adds the invites once, then one 20-row page per call, into srcList, the list
 * the adapter shows. Scrolling near the end bumps pageNo and calls showData again. Accepting posts
 * the request id to the server, and acceptHanlder updates the row, friends and badges; accept or
 * reject broadcasts instead update tempContact, the contact last chosen through ADD.
 */
package com.renrono.yxapp.full.act.contact.newfriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.contact.phonecontact.PhoneContactAct;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.db.NewInviteDAO;
import com.renrono.yxapp.full.db.PhoneContactsDAO;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.phonecontacts.NewInvite;
import com.renrono.yxapp.full.model.phonecontacts.PhoneContact;
import com.renrono.yxapp.full.service.ClickActionTraceService;
import com.renrono.yxapp.full.service.FriendsReceiveService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements HttpUtil.HttpCallBack so HttpUtil can hand back the cancelable for the accept request
 * through getHttp.
 */
public class NewFriendAct extends BaseAct implements HttpUtil.HttpCallBack{

	public static final String TAG="NewFriendAct";

    //取消请求
    private org.xutils.common.Callback.Cancelable canceable;

    /**
     * True from didAccept until the reply arrives or the progress dialog is dismissed; while set,
     * onItemClick ignores every row click.
     */
    private boolean isLoading = false;//加载状态
    /**
     * Computed once in showData from the new-friend count at 20 per page; it stays 0 when there
     * are none, which disables paging.
     */
    private int pages = 0;//总页数
    /**
     * 1-based page of PhoneContactsDAO rows most recently loaded; only the scroll listener
     * advances it.
     */
    private int pageNo = 1;//页码

	  //自定义 标题栏
    private ImageView iv_left;
    private TextView tv_title;

    //自定义loading
    private MyProgressDialog progressDialog;

    /**
     * Index of the last visible row, kept by onScroll and read when the scroll state changes to
     * decide whether to load the next page.
     */
    private int visibleLastIndex = 0;

    /**
     * Guards the invite rows so they are added to srcList only on the first showData call, not on
     * each page load.
     */
    private boolean isLoadingNews = false;

	private LinearLayout ll_new_friend;
    private RelativeLayout rl_add_new_friend;
    private ListView lv_new_contacts;
    private LocalReceive localReceiver;
    private TextView tv_iv_red_id;
    private TextView tv_iv_red_note;
    
    /**
     * Contact last chosen through ADD; the accept and reject broadcasts change this object, which
     * is the same instance held in srcList, so the adapter shows the change.
     */
    private PhoneContact tempContact;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // requestWindowFeature once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_new_friend);
        initView();
    }

    public void initView(){
        //自定义 标题/左右 的button
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        super.initView(getString(R.string.lb_new_friend), tv_title, iv_left, null, this);

        ll_new_friend = (LinearLayout)findViewById(R.id.ll_new_friend);
        rl_add_new_friend = (RelativeLayout)findViewById(R.id.rl_add_new_friend);
        lv_new_contacts = (ListView)findViewById(R.id.lv_new_contacts);

        //红点
        tv_iv_red_id = (TextView) findViewById(R.id.tv_iv_red_id);
        tv_iv_red_note = (TextView) findViewById(R.id.tv_iv_red_note);
        //判断显示红点
        String tip2 = mApp.getCacheString("CONTACT_TIP2");//推荐好友小红点
        String tip3 = mApp.getCacheString("CONTACT_TIP3");//新朋友申请小红点
        // A badge shows only when its cached text is non-empty; otherwise it keeps the visibility
        // set in the layout.
        if(!StringUtils.isEmpty(tip2)){
            tv_iv_red_id.setVisibility(View.VISIBLE);
            tv_iv_red_id.setText(tip2);
        }
        if(!StringUtils.isEmpty(tip3)){
            tv_iv_red_note.setVisibility(View.VISIBLE);
            tv_iv_red_note.setText(tip3);
        }

        rl_add_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhoneContactAct.class);
                startActivity(intent);
            }
        });
        ll_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewFriendAct.this, NewFriendSearchAct.class);
                startActivity(i);
            }
        });

          //设置列表适配器
        srcList = new ArrayList<PhoneContact>();
		// srcList is shared with the adapter, so every later add or change to it needs
		// notifyDataSetChanged before it shows.
		adapter = new NewFriendAdapter(mApp, this, srcList, new NewFriendListener());
        lv_new_contacts.setAdapter(adapter);  
        lv_new_contacts.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every listed scroll state resumes the image loader, so image loading is never
				// paused here.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.getInstance().resume();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.getInstance().resume();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.getInstance().resume();
					break;
				}
                // Loads the next page when the last visible row is within two of the end. With 20
                // rows loaded and last visible index 18, 18 >= 18 and pageNo 1 < pages 3, so page
                // 2 is read.
                if(visibleLastIndex >= srcList.size() - 2){
                    if(pageNo < pages){
                        pageNo++;
                        showData();
                    }
                }
			}
			@Override
			public void onScroll(AbsListView view, int vFirstIndex, int vCount, int vTotal) {
                // For example, first index 5 with 10 visible rows gives last index 14.
                visibleLastIndex = vFirstIndex + vCount -1;
			}
		});

        //广播接收
        localReceiver = new LocalReceive();
        IntentFilter localFilter = new IntentFilter();
        // Accept and reject results arrive as local broadcasts handled by LocalReceive; the
        // receiver is unregistered in onDestroy.
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_FRIEND_ACCEPT");
        localFilter.addAction("com.renrono.yxapp.full.action.ACTION_FRIEND_REJECT");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, localFilter);

        // Reset and emptied so the first showData fills the list from scratch, with the invites
        // first.
        isLoadingNews = false;
    	srcList.clear();
        showData();

        //记录点击行为
        Intent intent = new Intent(mContext, ClickActionTraceService.class);
        intent.putExtra("act", "TAP_ME");
        intent.putExtra("ext", "xdpy");
        mContext.startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     */
    NewFriendAdapter adapter;
    List<PhoneContact> srcList;
    /**
     * Only appends to srcList; the caller must advance pageNo before each repeated call, or the
     * same page is added again.
     */
    private void showData(){

        if(!isLoadingNews){
            isLoadingNews = true;
            List<NewInvite> newInvites = NewInviteDAO.getNewInviteList(mApp.db);
            if(newInvites != null && newInvites.size() > 0){
                for(int ii=0; ii<newInvites.size(); ii++) {
                    // Each invite is copied into a PhoneContact marked with dType 1, while paged
                    // rows from PhoneContactsDAO are added as returned.
                    PhoneContact contact = new PhoneContact();
                    contact.setRid(newInvites.get(ii).getRid());
                    contact.setDs(newInvites.get(ii).getDs());
                    contact.setImg(newInvites.get(ii).getImg());
                    contact.setNm(newInvites.get(ii).getNm());
                    contact.setNo(newInvites.get(ii).getNo());
                    contact.setTel(newInvites.get(ii).getTel());
                    contact.setOid(newInvites.get(ii).getOid());

                    contact.setSt(newInvites.get(ii).getSt());
                    contact.setdType(1);
                    srcList.add(contact);
                }
                adapter.notifyDataSetChanged();
            }
        }

        // Ceiling division: a total of 45 gives 45/20 = 2, plus 1 for the remainder of 5, so 3
        // pages; a total of 40 gives exactly 2.
        if(pages == 0){//初始化分页数，每页20条
            long total = PhoneContactsDAO.getNewFriendsCount(mApp.db);
            if (total > 0) {
                pages = (int) (total / 20);
                if ((total % 20) > 0) {
                    pages++;
                }
            }
        }

        // When pageNo is above pages, or there are no rows at all, the query is skipped.
        if(pages > 0 && pageNo <= pages){
            List<PhoneContact> dbList = PhoneContactsDAO.getNewFriends(mApp.db, pageNo);
            if(dbList != null){
                srcList.addAll(dbList);
                adapter.notifyDataSetChanged();
            }
        }
        // One second after each showData call, including page loads, the RECOMMEND_FRIENDS config
        // entry is deleted and both badge-refresh broadcasts go out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SyConfigDao.delete(mApp.db, "RECOMMEND_FRIENDS");
                //跟新底栏红点   推荐好友
                Intent newFriendIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent);
                //跟新底栏红点   新朋友
                Intent newFriendIntent2 = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent2);
            }
        }, 1000);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the accept for this row's request id. pos is saved because acceptHanlder gets no
     * position and reads srcList.get(pos) when the reply arrives.
     */
    private void didAccept(int positon){
        this.pos = positon;
        String urlAccept = getString(R.string.http_service_url) + "/god/friend/967258";
        RequestParams params = new RequestParams(urlAccept);
        params.addBodyParameter("reqid", srcList.get(positon).getRid());//请求ID

        progressDialog = DialogUtils.showProgress(TAG, mContext, "", false);
        setProgressDialogDismissListener();
        // Set after the dialog gets its dismiss listener, which clears it again if the dialog is
        // closed early.
        isLoading = true;

        // Passing this lets getHttp receive the cancelable that the dismiss listener and onDestroy
        // use.
        HttpUtil.getInstance().HttpPost(params, acceptHanlder, null, this);
    }

    /**
     * Row of the accept in flight; there is only one at a time, because isLoading blocks other
     * clicks meanwhile.
     */
    private int pos = 0;
    /**
     * Handles the accept reply: what 0 with a non-null body is parsed, and only error "0" in the
     * EntityData counts as success. Any other result just closes the dialog and leaves the row
     * unchanged.
     */
    private Handler acceptHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            isLoading = false;
            DialogUtils.disProgress(TAG);
            if(msg.what == 0 && msg.obj != null){
                EntityData entityData = EntityData.fromJson(msg.obj.toString());
                if(entityData != null && "0".equals(entityData.getError())){
                    //修改数据
                    PhoneContact contact = srcList.get(pos);
                    if(contact != null){
                        // St "Y" marks the row accepted, and the pending invite for its oid is
                        // then removed from the database.
                        contact.setSt("Y");
                        adapter.notifyDataSetChanged();
                        //删除申请通知
                        NewInviteDAO.delNewInvite(mApp.db, contact.getOid());
                    }
                    //加载好友列表
                    Intent friendIntent = new Intent();
                    // FriendsReceiveService is started with action F2 to load the friend list,
                    // then both badges are told to refresh.
                    friendIntent.setClass(mContext, FriendsReceiveService.class);
                    friendIntent.putExtra("action", "F2");
                    mContext.startService(friendIntent);
                    //跟新底栏红点   推荐好友
                    Intent newFriendIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent);
                    //跟新底栏红点   新朋友
                    Intent newFriendIntent2 = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent2);
                }
            }
        }
    };

    /**
     * Empty; the accept outcome is handled only through acceptHanlder's messages.
     */
    @Override
    public void onSuccess(RequestParams params, Handler handler, RespData respData) {
    }

    @Override
    public void onFail(RequestParams params, Handler handler, RespData respData) {
    }

    //工具方法------------
    //设置进度对话框消失事件
    private void setProgressDialogDismissListener(){
        // Only an existing dialog gets the listener. On dismiss, a pending request is cancelled
        // and dropped, and isLoading is cleared so rows respond again.
        if(progressDialog != null){
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "setOnDismissListener");
                    if(canceable != null && !canceable.isCancelled()){
                        canceable.cancel();
                        canceable = null;
                    }
                    isLoading = false;
                }
            });
        }
    }

  	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels the request so no broadcast or reply is handled for
        // this finished activity; the dialog is closed both directly and through DialogUtils by
        // TAG.
        if(localReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        }
        if(canceable != null && !canceable.isCancelled()){
            canceable.cancel();
        }
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        DialogUtils.disProgress(TAG);
    }

    @Override
    public void getHttp(org.xutils.common.Callback.Cancelable canceable) {
        // Keeps the cancelable that HttpUtil hands back for the current request; a newer request
        // replaces it.
        this.canceable = canceable;
    }

    //=========列表适配器回调=============            
    class NewFriendListener implements NewFriendAdapter.INewFriendListener{
        @Override
        public void onItemClick(final int position, String action, String request) {
            // Clicks are ignored during an accept and for positions outside srcList, for example
            // position 5 when srcList holds 5 rows.
            if(isLoading)return;
            if(srcList == null || srcList.size() <= 0 || srcList.size() <= position){
                return;
            }
            if("ADD".equals(action)){//添加好友
                // Saved so that a later accept or reject broadcast updates this row.
                tempContact = srcList.get(position);
                // A phone contact with an oid is added as a friend and then the single chat is
                // joined, ignoring both failures. An invite (request "Y") or a contact without an
                // oid opens FriendInfoAct with the whole contact instead.
                if(tempContact.getOid() != null && !"Y".equals(request)){
                    LoadChatDataUtils.qjAddFri(mContext, tempContact.getOid(), new ActionCallbackListener<EntityData>() {
                        @Override
                        public void onSuccess(EntityData data) {
                            LoadChatDataUtils.jionInSingleChat(mContext, tempContact.getOid(), new ActionCallbackListener<SyLR>() {
                                @Override
                                public void onSuccess(SyLR data) {}
                                @Override
                                public void onFailure(String errorEvent, String message) {}
                            });
                        }
                        @Override
                        public void onFailure(String errorEvent, String message) {}
                    });
                }else{
                    Intent intent = new Intent(mContext, FriendInfoAct.class);
                    // The whole contact is sent along with its oid and the request flag.
                    intent.putExtra("oid", srcList.get(position).getOid());
                    intent.putExtra("request", request);//是否是请求接口的处理
                    intent.putExtra("PhoneContact", srcList.get(position));
                    mContext.startActivity(intent);
                }
            }else if("ACCEPT".equals(action)){//请求同意接口
                // ACCEPT goes to the server directly; any other action string does nothing.
                didAccept(position);
            }
        }
    }

    //本地广播接收者=======
    protected class LocalReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //拒绝
            if("com.renrono.yxapp.full.action.ACTION_FRIEND_REJECT".equals(intent.getAction())){
                // Reject marks tempContact "N" and drops its invite; with no earlier ADD click,
                // only the badges, the message and the list refresh happen.
                if(tempContact != null){
                    tempContact.setSt("N");
                    //1，删除新朋友通知
                    NewInviteDAO.delNewInvite(mApp.db, tempContact.getOid());
                }
                //跟新底栏红点   推荐好友
                Intent newFriendIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent);
                //跟新底栏红点   新朋友
                Intent newFriendIntent2 = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent2);
                DialogUtils.showMessageCenter(mContext, "提交成功");
                adapter.notifyDataSetChanged();
            }else if("com.renrono.yxapp.full.action.ACTION_FRIEND_ACCEPT".equals(intent.getAction())){//同意
                // Mirrors the success path of acceptHanlder, but it acts on tempContact rather
                // than the row at pos.
                if(tempContact != null){
                    tempContact.setSt("Y");
                    //1，删除新朋友通知
                    NewInviteDAO.delNewInvite(mApp.db, tempContact.getOid());
                }
                //2，加载好友列表
                Intent friendIntent = new Intent();
                friendIntent.setClass(mContext, FriendsReceiveService.class);
                friendIntent.putExtra("action", "F2");
                mContext.startService(friendIntent);
                //3，跟新底栏红点   推荐好友
                Intent newFriendIntent = new Intent("com.renrono.yxapp.full.action.ACTION_MAIN_NEW_FRINED_RM");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent);
                //4，跟新底栏红点   新朋友
                Intent newFriendIntent2 = new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_INVITE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFriendIntent2);
                DialogUtils.showMessageCenter(mContext, "提交成功");
                adapter.notifyDataSetChanged();
            }
        }
    }

}
