/*
 * Relays the "msg" extra of each received intent unchanged as a local ACTION_RECOMMENT_MSG
 * broadcast within the app. A missing extra is forwarded as null, and any exception while sending
 * is ignored.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 推荐攻略评论通知
 */
public class RecommnentCommentMsgService extends IntentService {

	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	
	public RecommnentCommentMsgService() {
		super(RecommnentCommentMsgService.class.getName());
		// The service object is itself a Context; it is stored here and used only later in
		// onHandleIntent.
		mContext = this;
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {
		String msg = intent.getStringExtra("msg");
		try {
			// 发送广播
			Intent groupIntent = new Intent("com.renrono.yxapp.full.action.ACTION_RECOMMENT_MSG");
			groupIntent.putExtra("msg", msg);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(groupIntent);
		} catch (Exception e) {
		}
	}

}
