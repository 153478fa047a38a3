/*
 * Lets the user pick a chat or group from a locally stored list and forwards the item passed in
 * the launching Intent (a GMsg, goods, a tid, an oid, an fGno or an nh_url) into it. onCreate
 * reads those extras, then initView fills the list from GpDao according to shareType and the
 * message's tp, and wires the search and contact rows to open other pickers with the same extras.
 * Tapping a row stores gno and group on the activity; the request methods and response handlers
 * read these fields, and the tap picks one share request through a fixed order of checks. Groups
 * with tp "25" first go through the ban check in getTipTask. Most response handlers save the
 * returned GMsg, start GroupMsgReceiveService for gno and close the screen, and a local
 * ACTION_CHAT_GET_NEW_PROD broadcast also closes it.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.chat.utils.LoadChatDataUtils;
import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.RespData;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.GroupForbidden;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.msg.AdMsg;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.service.GroupMsgReceiveService;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;

/**
 * 我的聊天
 */
public class MyChatAct extends BaseAct implements HttpUtil.HttpCallBack {
	/**
	 * Also keys the DialogUtils progress dialog, which every handler dismisses with
	 * disProgress(TAG).
	 */
	private static final String TAG = "MyGroupAct";
	private TextView tv_title;
	private ImageView iv_left;

	private ListView lv_my_chat;
	private MyChatAdapter adapter;
	private List<SyLR> showList;

	private Context mContext;
	private Cancelable canceable;
	private LoginUser user;
	private GroupForbidden forbidden;
	private MyProgressDialog progressDialog;
	/**
	 * gno is set only by MyChatListener.onItemClick from the tapped row; tid, oid and shareType
	 * come from the Intent and decide which share request runs.
	 */
	private String gno,tid,oid,shareType;
	private String fGno;
	private SyGoods goods;
	private GMsg mm;
	/**
	 * gp is the SyLR passed in the Intent, whose gno is the source argument of shareLRtoGroup;
	 * group is the row the user tapped.
	 */
	private SyLR gp;
	private SyLR group;
	private String nh_url;

	
	/**
	 * Endpoint used by shareToGp for goods shared by sid.
	 */
	private static final String SHARE_API="/god/groupMsg/276522";
	private View v_share_to_pro_line;
	private RelativeLayout rl_share_to_pro;
	private LinearLayout iv_search_id;
	/**
	 * These constants are compared with shareType, which is read under the extra key "TYPE_SHARE".
	 */
	public static final String TYPE_SHARE = "TYPE_SHARE";
	public static final String TYPE_GROUP_CARD_SHARE_OTHER_GROUP = "TYPE_GROUP_CARD_SHARE_OTHER_GROUP";
	public static final String TYPE_PRO_INTRO="TYPE_PRO_INTRO";
	public final static String TYPE_NH_URL = "TYPE_NH_URL";
	public static final String TYPE_LIVEROOM_SHARE_OTHER_GROUP = "LIVEROOM_SHARE_OTHER_GROUP";
	public static final String TYPE_LIVEROOM_SHARE_BEST_GROUP = "TYPE_LIVEROOM_SHARE_BEST_GROUP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_chat);
		mApp.register(this);
		mContext = this;

		// Every extra is optional, so mm, tid, oid, shareType, fGno, goods, gp and nh_url may each
		// be null; the branches below test them before use.
		mm = (GMsg) getIntent().getSerializableExtra("msg");
		tid = getIntent().getStringExtra("tid");
		oid = getIntent().getStringExtra("oid");
		shareType = getIntent().getStringExtra("TYPE_SHARE");
		fGno = getIntent().getStringExtra("fGno");
		goods = (SyGoods) getIntent().getSerializableExtra("goods");
		user = UserProfileDao.getLoginUserInfo(mApp.db);
		gp=(SyLR) getIntent().getSerializableExtra("gp");
		nh_url = getIntent().getStringExtra("nh_url");

		// initView runs after the extras are read because its visibility and list choices depend
		// on mm and shareType.
		initView();
	}
	
	void initView(){
		tv_title= (TextView) findViewById(R.id.tv_title);
		iv_left= (ImageView) findViewById(R.id.iv_left);
		super.initView(getString(R.string.lb_choose_friend), tv_title, iv_left,null,this);
		
		rl_share_to_pro= (RelativeLayout) findViewById(R.id.rl_share_to_pro);
		v_share_to_pro_line=findViewById(R.id.v_share_to_pro_line);
		// The share-to-pro row is shown only for a message whose tp is "10" or "230"; with no
		// message it stays hidden.
		if(mm != null && mm.getTp() != null && (mm.getTp().equals("10")|| mm.getTp().equals("230"))){
			rl_share_to_pro.setVisibility(View.VISIBLE);
			v_share_to_pro_line.setVisibility(View.VISIBLE);
		}else{
			rl_share_to_pro.setVisibility(View.GONE);
			v_share_to_pro_line.setVisibility(View.GONE);
		}
		
		iv_search_id= (LinearLayout) findViewById(R.id.iv_search_id);
		iv_search_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With TYPE_NH_URL only nh_url is forwarded to the search screen; otherwise the
				// message, tid, oid and any shareType, bcType and fGno are passed on.
				if (MyChatAct.TYPE_NH_URL.equals(shareType)){
					Intent intent = new Intent(mContext, ShareForwardSearchAct.class);
					intent.putExtra("nh_url", nh_url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ShareForwardSearchAct.class);
					intent.putExtra("msg", mm);
					intent.putExtra("tid", tid);
					// For a tp "100" message whose AdMsg cp is "T", the ad's url replaces tid,
					// matching what didShareProductAd sends.
					if(mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())){
						AdMsg ad = AdMsg.fromJson(mm.getMsg());
						if("T".equals(ad.getCp())){
							intent.putExtra("tid", ad.getUrl());
						}
					}
					if(!StringUtils.isEmpty(shareType)){
						intent.putExtra("TYPE_SHARE", shareType);
						// bcType is copied from the launching Intent only when a shareType is
						// present.
						intent.putExtra("bcType", getIntent().getStringExtra("bcType"));
					}
					if(!StringUtils.isEmpty(fGno)){
						intent.putExtra("fGno", fGno);
					}
					intent.putExtra("oid", oid);
					startActivity(intent);
				}
			}
		});
		rl_share_to_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyChatAct.this,MyProAct.class);
				intent.putExtra("msg", mm);
				startActivity(intent);
			}
		});
		
		lv_my_chat =(ListView) findViewById(R.id.lv_my_chat);
		findViewById(R.id.rl_mine_setting).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (MyChatAct.TYPE_NH_URL.equals(shareType)){
							Intent intent = new Intent(mContext, MyContactSelectAct.class);
							intent.putExtra("nh_url", nh_url);
							startActivity(intent);
						} else {
							// Same forwarding as the search row, plus the goods extra.
							Intent contactIntent = new Intent(mContext, MyContactSelectAct.class);
							contactIntent.putExtra("msg", mm);
							contactIntent.putExtra("tid", tid);
							contactIntent.putExtra("goods", goods);
							if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())) {
								AdMsg ad = AdMsg.fromJson(mm.getMsg());
								if ("T".equals(ad.getCp())) {
									contactIntent.putExtra("tid", ad.getUrl());
								}
							}
	
							contactIntent.putExtra("oid", oid);
							if (!StringUtils.isEmpty(shareType)) {
								contactIntent.putExtra("TYPE_SHARE", shareType);
								contactIntent.putExtra("bcType", getIntent().getStringExtra("bcType"));
							}
							if (!StringUtils.isEmpty(fGno)) {
								contactIntent.putExtra("fGno", fGno);
							}
							mContext.startActivity(contactIntent);
						}
					}
		});
		
		showList = new ArrayList<SyLR>();
		// The live-room-other-group and nh_url share types, and messages with tp "90", use
		// findMyChatNoOtherLR; everything else uses findMyChat. A null or empty result leaves the
		// list empty.
		if (!StringUtils.isEmpty(shareType) && (TYPE_LIVEROOM_SHARE_OTHER_GROUP.equals(shareType) || MyChatAct.TYPE_NH_URL.equals(shareType))) {
			List<SyLR> lrList = GpDao.findMyChatNoOtherLR(mApp.db);
			if (lrList != null && lrList.size() > 0) {
				showList.addAll(lrList);
			}
		} else if (mm!=null && "90".equals(mm.getTp())) {
			List<SyLR> lrList = GpDao.findMyChatNoOtherLR(mApp.db);
			if (lrList!=null && lrList.size()>0){
				showList.addAll(lrList);
			}	
		}  else {
			List<SyLR> lrList = GpDao.findMyChat(mApp.db);
			if (lrList!=null && lrList.size()>0){
				showList.addAll(lrList);
			}
		}
		// A tp "11" message overrides the choice above, so the list is always the findMyChat
		// result in that case.
		if (mm!=null && mm.getTp()!=null && "11".equals(mm.getTp())) {
			showList.clear();
			showList.addAll(GpDao.findMyChat(mApp.db));
		}

		// The adapter holds this same showList, so positions passed to MyChatListener index
		// straight into it.
		adapter = new MyChatAdapter(mContext, showList, new MyChatListener());
		lv_my_chat.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Registered here and unregistered in onDestroy; the two must stay paired.
		myReceive = new MyReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(myReceive,filter);
	}
	
	/**
	 * Does nothing when mm is null; tp "100" goes to the ad path, any other message posts gno and
	 * its mid, answered by DidShareHandler.
	 */
	private void didShare() {
		if (mm != null) {
			if (mm != null && !StringUtils.isEmpty(mm.getTp()) && "100".equals(mm.getTp())) {
				didShareProductAd();

			} else {
				RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupMsg/526091");
				rParams.addBodyParameter("gno", gno);
				rParams.addBodyParameter("mid", mm.getMid());
				progressDialog=DialogUtils.showProgress(TAG, mContext, "", false);
				HttpUtil.getInstance().HttpPost(rParams,new DidShareHandler(),null,this);
			}
		}
	}
	
	
	/**
	 * Ads whose cp is not "T" send nothing and leave the screen open; otherwise the ad url is
	 * posted as tid with gno.
	 */
	private void didShareProductAd() {
		AdMsg ad = AdMsg.fromJson(mm.getMsg());
		if(!"T".equals(ad.getCp())){// 只处理cp为T的广告
			return;
		}
		RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupMsg/v2/snc");
		rParams.addBodyParameter("gno", gno);
		rParams.addBodyParameter("tid", ad.getUrl());
		progressDialog=DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(rParams,new DidProductShareHandler(),null,this);

	}

	/**
	 * Same endpoint as didShareProductAd but with tid from the Intent; both replies go to
	 * DidProductShareHandler.
	 */
	private void didProductShare() {
		RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupMsg/v2/snc");
		rParams.addBodyParameter("gno", gno);
		rParams.addBodyParameter("tid", tid);
		progressDialog=DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(rParams,new DidProductShareHandler(),null,this);
		
	}
	
	

	/**
	 * Offline, it shows msg_err_1000 and sends nothing; online, the reply goes to a LoadTipHandler
	 * that keeps this gno.
	 */
	private void getTipTask(String gno) {
		if (mApp.isNetworkConnected()) {
			RequestParams params = new RequestParams(getString(R.string.http_service_url)+ "/god/groupLiveRoom/118338");
			if (!StringUtils.isEmpty(gno)) {
			}
			params.addBodyParameter("gno", gno);
			HttpUtil.getInstance().HttpPost(params, new LoadTipHandler(gno), null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	/**
	 * For what 0 the body is parsed as GroupForbidden: error "-2" with ban level 0, 1 or 2 shows a
	 * message and stops, while any other level, or any other error, continues with the same share
	 * choice as onItemClick.
	 */
	@SuppressLint("HandlerLeak")
	private class LoadTipHandler extends Handler {

		private String gno;

		private LoadTipHandler(String gno) {
			this.gno = gno;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				return;
			}
			// Nothing is done when the body is null; what 1 is handed to handleSyMessage.
			switch (msg.what) {
			case 0:
				forbidden = GroupForbidden.fromJson(msg.obj.toString());
				if (forbidden != null && "-2".equals(forbidden.getError())) {
					// Example: ban level 2 shows lb_live_forbidden_protect and shares nothing,
					// while ban level 3 falls through to the share branches below.
					if (1 == forbidden.getBanLevel() || (0 == forbidden.getBanLevel())) {
						DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden));
					} else if (2 == forbidden.getBanLevel()) {
						DialogUtils.showMessage(mContext, getString(R.string.lb_live_forbidden_protect));
					} else {
						if (!StringUtils.isEmpty(shareType)) {
							String msgType = "gp";
							// This handler is reached only after a tap on a group whose tp is
							// "25", so msgType here ends up "sq".
							if ("25".equals(group.getTp())) {
								msgType = "sq";
							}
							// On success the screen closes; on failure nothing happens and the
							// picker stays open.
							LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno, msgType, new ActionCallbackListener<GMsg>() {
								@Override
								public void onSuccess(GMsg data) {
									finish();
								}
								@Override
								public void onFailure(String errorEvent, String message) {
								}
							});
							
						}else if(tid != null && !StringUtils.isEmpty(tid)){
							didProductShare();
						}else if(oid != null && !StringUtils.isEmpty(oid)){
							didCardShare(gno,oid);
						}else if(mm!=null && "11".equals(mm.getTp())){
							SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
							if(goods!=null && goods.getSid()!=null){
								shareToGp(gno, goods.getSid());
							}
						}else{
							didShare();
						}
					}
				} else {
					// Not banned: the same share choice as above, with the same order of checks.
					if (!StringUtils.isEmpty(shareType)) {
						String bcType = getIntent().getStringExtra("bcType");
						String msgType = "gp";
						if ("25".equals(group.getTp())) {
							msgType = "sq";
						}
						LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno, msgType, new ActionCallbackListener<GMsg>() {
							@Override
							public void onSuccess(GMsg data) {
								finish();
							}
							@Override
							public void onFailure(String errorEvent, String message) {
							}
						});
						
					} else if (tid != null && !StringUtils.isEmpty(tid)) {
						didProductShare();
					} else if (oid != null && !StringUtils.isEmpty(oid)) {
						didCardShare(gno,oid);
					} else {
						if(mm!=null && !StringUtils.isEmpty(mm.getTp())){
							if("11".equals(mm.getTp())){
								SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
								if(goods!=null && goods.getSid()!=null){
									shareToGp(gno, goods.getSid());
								}
							}else{
								didShare();
							}
						}else{
							didShare();
						}
					}
				}
				break;
			case 1:
				handleSyMessage(msg.obj);

				break;
			}
		}
	}


	private void didCardShare(String gno,String oid) {
		RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)+"/god/groupMsg/555993");
		params.addBodyParameter("gno", gno);
		params.addBodyParameter("oid", oid);
		progressDialog=DialogUtils.showProgress(TAG, mContext, "", false);
		HttpUtil.getInstance().HttpPost(params, new DidCardShareHandler(),null);
	}
	
	/**
	 * Dismisses the progress dialog first; with what 0 and error "0" it saves the message,
	 * refreshes gno through GroupMsgReceiveService, shows success and closes, and with any other
	 * error it shows lb_recommend_undone and closes. If what is not 0 or the body is null, the
	 * screen stays open.
	 */
	@SuppressLint("HandlerLeak")
	class DidCardShareHandler extends Handler {
		public DidCardShareHandler() {
		}

		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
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
						finish();
						
					}else{
						DialogUtils.showMessage(mContext, getString(R.string.lb_recommend_undone));
						finish();
					}
				}
			}
		}
	}


	/**
	 * Handles a row tap: stores the row, then chooses one share request; several paths finish
	 * asynchronously in their handlers.
	 */
	class MyChatListener implements MyChatAdapter.IMyChatListener {
		@Override
		public void onItemClick(int position, String action) {
			// Taps at a position beyond the list are ignored.
			if (showList != null && showList.size() > 0) {
				if (showList.size() > position) {
					// group and gno are stored on the activity before any check, so later handlers
					// that read gno use this row's value.
					group = showList.get(position);
					if(group!=null){
						gno = group.getGno();
					}
					// Rows without a gno or a tp are ignored.
					if (StringUtils.isEmpty(gno) || group == null|| StringUtils.isEmpty(group.getTp())) {
						return;
					}
					// An nh_url share opens the create-news screen for the row instead of sending
					// a request.
					if (MyChatAct.TYPE_NH_URL.equals(shareType)) {
						IntentUtils.enterCreateNews(mContext, group, nh_url);
					} else {
						// The screen closes when the response handler runs.
						if (MyChatAct.TYPE_GROUP_CARD_SHARE_OTHER_GROUP.equals(shareType)) {// 其他圈子，群名片
							shareGroupCard(gno, fGno);
						}else if (goods != null && (!StringUtils.isEmpty(goods.getSid()) || !StringUtils.isEmpty(goods.getProdId()))) {// 产品分享
							if (goods != null) {
								if(2==goods.getTp()){
									shareNewGoodToGp(gno, goods.getProdId());// （交易圈新产品）
									// The analytics event is recorded only for the tp 2 path.
									MobclickAgent.onEvent(mContext, "gp_product_share_f");
								}else{
									shareToGp(gno, goods.getSid());// （交易圈老产品）
								}
							}
							// The response handler closes the screen on success.

						} else if ("25".equals(group.getTp())) {// 先查询禁言状态
							// A tp "25" group is checked for a ban before sharing, and
							// LoadTipHandler then runs the remaining share choice.
							getTipTask(gno);
						} else if (!StringUtils.isEmpty(shareType)){
							String msgType = "gp";
							// The tp "25" case was taken above, so msgType here always stays "gp".
							if ("25".equals(group.getTp())) {
								msgType = "sq";
							}
							if (!TextUtils.isEmpty(gno)) {
								LoadChatDataUtils.shareLRtoGroup(mContext, gp.getGno(), gno,msgType, new ActionCallbackListener<GMsg>() {
									public void onSuccess(GMsg data) {
										MobclickAgent.onEvent(mContext, "gp_lr_f");
										finish();
									};
									public void onFailure(String errorEvent,String message) {

									};
								});
							}
						} else if(tid!=null&&!StringUtils.isEmpty(tid)){
							didProductShare();
						} else if(oid != null && !StringUtils.isEmpty(oid)){
							didCardShare(gno,oid);
						} else {
							if(mm!=null && !StringUtils.isEmpty(mm.getTp())){
								if("11".equals(mm.getTp())){
									SyGoods goods = DataGson.getInstance().fromJson(mm.getMsg(), SyGoods.class);
									if(goods!=null){
										shareToGp(gno, goods.getSid());
									}
								}else{
									didShare();
								}
							}else{
								didShare();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 直接分享到交易圈
	 */
	private void shareToGp(String gno, String sid) {
		// Offline, it shows msg_err_1000 and sends nothing. The dialog is not kept in
		// progressDialog, so shareToGpHandler's disProgress(TAG) is what closes it.
		if (mApp.isNetworkConnected()) {
			RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url) + SHARE_API);
			rParams.addBodyParameter("gno", gno);
			rParams.addBodyParameter("sid", sid);
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(rParams, shareToGpHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}
	
	/**
	 * 直接分享到交易圈，新产品
	 */
	private void shareNewGoodToGp(String gno, String sid) {
		if (mApp.isNetworkConnected()) {
			// Shares through the same handler as shareToGp, but sends the id as pid to a different
			// endpoint.
			RequestParams rParams = new RequestParams(getResources().getString(R.string.http_service_url) + "/god/groupMsg/sspd");
			rParams.addBodyParameter("gno", gno);
			rParams.addBodyParameter("pid", sid);
			DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(rParams, shareToGpHandler, null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}

	/**
	 * Unlike the other handlers, a failed reply keeps the screen open with msg_err_600; the
	 * progress dialog is dismissed after either outcome.
	 */
	private Handler shareToGpHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(final Message msg) {
			Log.i(TAG, "shareToGpHandler=" + msg.obj);
			if (msg.what == 0 && msg.obj != null) {
				GMsg m = GMsg.fromJson(msg.obj.toString());
				if (m != null && "0".equals(m.getError())) {
					MsgDao.saveGmsg(mApp.db, m);
					Intent msgIntent = new Intent(mContext, GroupMsgReceiveService.class);
					msgIntent.putExtra("justLoading", true);
					// Uses the gno field from the tapped row, not the method parameter.
					msgIntent.putExtra("gno", gno);
					startService(msgIntent);

					DialogUtils.showMessage(mContext, getString(R.string.msg_sms_success));
					finish();
				} else {
					DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
				}
			} else {
				DialogUtils.showMessage(mContext, getString(R.string.msg_err_600));
			}
			DialogUtils.disProgress(TAG);
		}
	};

	/**
	 * tGno is the tapped row and fGno comes from the Intent.
	 */
	private void shareGroupCard(String tGno, String fGno) {
		if (mApp.isNetworkConnected()) {
			
			RequestParams params = new RequestParams(getResources().getString(R.string.http_service_url)+ "/god/groupMsg/723327");
			params.addBodyParameter("fGno", fGno);
			params.addBodyParameter("tGno", tGno);
			progressDialog=DialogUtils.showProgress(TAG, mContext, "", false);
			HttpUtil.getInstance().HttpPost(params, new ShareGroupCardHandler(), null, this);
		} else {
			DialogUtils.showMessage(mContext, getString(R.string.msg_err_1000));
		}
	}
	
	/**
	 * Closes the screen on every reply, but shows the success message only for error "0"; the
	 * dialog kept in progressDialog is dismissed by onSuccess, onFail or onDestroy.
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
			finish();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (canceable != null) {
			canceable.cancel();
			canceable = null;
		}
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		DialogUtils.disProgress(TAG);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(myReceive);
	}

	@Override
	public void onFail(RequestParams params, Handler handler, RespData respData) {
		Log.e(TAG, "onFail");
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onSuccess(RequestParams params, Handler handler,
			RespData respData) {
		Log.i(TAG, "onSuccess");
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void getHttp(Cancelable canceable) {
		Log.i(TAG, "getHttp");
		this.canceable = canceable;
	}
	
	/**
	 * Same flow as DidCardShareHandler, with the share-to-friend messages; it closes the screen
	 * whether error is "0" or not.
	 */
	@SuppressLint("HandlerLeak")
	class DidProductShareHandler extends Handler {
		public DidProductShareHandler() {
		}

		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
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
						DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
						finish();
					} else {
						DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
						finish();
					}
				}
			}
		}
	}

	
	/**
	 * Handles didShare replies the same way as DidProductShareHandler.
	 */
	@SuppressLint("HandlerLeak")
	class DidShareHandler extends Handler {
		public DidShareHandler() {
		}

		public void handleMessage(Message msg) {
			DialogUtils.disProgress(TAG);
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
						
						DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
						finish();
					}else{
						DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_fail));
						finish();
					}
				}
			}
		}
	}



	/**
	 * Created and registered in initView.
	 */
	private MyReceive myReceive;

	/**
	 * When ACTION_CHAT_GET_NEW_PROD arrives, it shows the share success message and closes the
	 * picker.
	 */
	protected class MyReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.renrono.yxapp.full.action.ACTION_CHAT_GET_NEW_PROD".equals(intent
					.getAction())){
				DialogUtils.showMessage(mContext, getString(R.string.lb_share_to_friend_successful));
				finish();
			}
		}

	}



}
