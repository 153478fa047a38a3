/*
 * Opens the chat screen for the group named by the "gno" extra after fetching the group's details
 * from the server. With network and a stored token it posts the group number, the user's open ID
 * and fav=Y, and parses the reply as SyLR. On error code "0" it saves the group locally if it is
 * not already stored. It then sends local broadcasts to hide-update and update that group, starts
 * ChatAct for type "25" or GroupChatAct otherwise, and records a "join_gp" analytics event. Any
 * failure is logged and no screen is opened.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotiPushToChatActService extends IntentService {
	// 群详情
	private static final String GROUP_MSG_API = "/god/group/973538";

	private Context mContext;
	private static final String TAG = "msg";

	/**
	 * Static, so it is set once by the first intent and reused by later service instances.
	 */
	protected static MyApp mApp;

	public NotiPushToChatActService() {
		super(NotiPushToChatActService.class.getName());

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mContext = this;
		if (null == mApp) {
			mApp = (MyApp) getApplication();
		}
		String gno = intent.getStringExtra("gno");
	

			// Offline or without a token, the intent is dropped without any message to the user.
			if (mApp.isNetworkConnected()) {
				RequestParams params = new RequestParams(getString(R.string.http_service_url) + GROUP_MSG_API);
				params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				params.setCacheMaxAge(30 * 1000);
				params.setConnectTimeout(60000);
				params.addBodyParameter("fromApp", MyApp.fromApp);
				String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
				if (!StringUtils.isEmpty(token)) {
					params.addBodyParameter("access_token", token);
					params.addBodyParameter("gno", gno);
					params.addBodyParameter("oids", LoginDao.getOpenId(mApp.db));
					params.addBodyParameter("fav", "Y");
					try {
						String response = x.http().postSync(params, String.class);
						// A null response makes toString throw, which ends in the catch below with
						// no broadcasts or navigation.
						SyLR gf = SyLR.fromJson(response.toString());
						if ("0".equals(gf.getError())) {

							SyLR old = GpDao.getSyGp(mApp.db, gf.getGno());
							// An existing record is left as it is, not updated with the fresh
							// server data.
							if (null != old) {
							} else {
								GpDao.saveSyGp(mApp.db, gf);
							}
							// 发送隐藏通知
							Intent groupIntent2 = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_HIDE_UPDATE");
							// The broadcasts carry the group number from the server reply, while
							// the activities below receive the one from the intent.
							groupIntent2.putExtra("gno", gf.getGno());
							// 通过LocalBroadcastManager将广播发送出去
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent2);

							// 更新通知状态
							Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_GROUP_UPDATE");
							groupIntent.putExtra("gno", gf.getGno());
							// 通过LocalBroadcastManager将广播发送出去
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
							// Type "25" selects ChatAct; any other value, including null, selects
							// GroupChatAct.
							if (gf!=null && "25".equals(gf.getTp())) {
								Intent msgIntent = new Intent(mContext, ChatAct.class);
								msgIntent.putExtra("gno", gno);
								// NEW_TASK is required because the activity is started from a
								// service context, not from an activity. CLEAR_TOP brings an
								// existing instance forward and removes activities above it.
								msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(msgIntent);
							}else {
								Intent msgIntent = new Intent(mContext, GroupChatAct.class);
								msgIntent.putExtra("gno", gno);
								msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(msgIntent);	
							}
							
							MobclickAgent.onEvent(mContext, "join_gp"); //加入群聊
						}

					} catch (Throwable e) {
						Log.i(TAG, "GroupMsgReceiveService#postSync@Throwable", e);
					}
				
			}

		}
		

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "GroupMsgReceiveService#onDestroy");
		super.onDestroy();
	}
}
