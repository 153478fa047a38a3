/*
 * Fetches the main button-state configuration, caches it and notifies the UI the first time it
 * arrives. onHandleIntent posts with the stored access token. On error code "0" it reads the
 * previous cached value before overwriting "MsgBtnState_TAG" with the raw response. Only when that
 * previous value was empty are two local broadcasts sent: one to refresh the send-message button
 * state, one carrying the parsed response as "adverts". It then saves the time of the first ext
 * entry whose app is "ADR_NEW".
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.ExtConfig;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取按钮状态
 */
public class MsgBtnStateService extends IntentService {

	private static final String MSG_BTN_API = "/god/groupMsgTemp/537872";
	
	private Context mContext;
	private MyApp mApp;
	
	public MsgBtnStateService() {
		super(MsgBtnStateService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Both fields are refreshed on each intent; mContext is the service itself, used for
		// LocalBroadcastManager.
		mContext = this;
		mApp = (MyApp) getApplication();
		
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_API);
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(30 * 1000);
		params.setConnectTimeout(60000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);

			try {
				// only the address is logged, the body carries the access token
				Log.i("", "参数" + params.getUri());
				String response = x.http().postSync(params, String.class);
				Log.i("d", "MsgBtnStateService=>"+response);
				if (!StringUtils.isEmpty(response)) {
					MsgBtnStateResp data = MsgBtnStateResp.fromJson(response);
					if (null != data) {
						if ("0".equals(data.getError())) {
							// Must be read before saveCache, otherwise the emptiness check would
							// always see the new data and the broadcasts would never fire.
							String oldData = mApp.getCacheString("MsgBtnState_TAG");
							mApp.saveCache("MsgBtnState_TAG", response);
							// Example: on a first run the cache is empty, so both broadcasts go
							// out; on later runs with a stored value the cache is updated silently
							// and listeners are not told.
							if (StringUtils.isEmpty(oldData)) {
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_SENDMSG_BTN_STATE"));

								LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.renrono.yxapp.full.action.ACTION_UPDATE_MAIN_AD").putExtra("adverts", data));
							}

							
							oldData = mApp.getCacheString("MsgBtnState_TAG");
							if (null != data.getExt() && data.getExt().size() >0) {
								// Stops at the first ADR_NEW match, so later matching entries are
								// ignored; the time is stored as a decimal string under
								// "VDR_RECORED_TIME".
								for (int ii=0; ii<data.getExt().size(); ii++) {
									ExtConfig config = data.getExt().get(ii);
									if ("ADR_NEW".equals(config.getApp())) {
										mApp.saveCache("VDR_RECORED_TIME", String.valueOf(config.getTime()));
										break;
									}
								}
								
								
							}
						}
					}
				}
			} catch (Throwable e) {
				// Failures are printed and logged, and the cache keeps what it held before.
				e.printStackTrace();
				Log.e("DATA", e.getMessage(), e);
			}
		}			

	}
}
