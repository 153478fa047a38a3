/*
 * Clears the push silence window, sets the STOP_PULL cache flag to "Y" and then reports to the
 * server with the stored access token. The flag and the push setting are changed before the
 * network check, so they take effect even offline or when no token is stored. The server reply is
 * only logged, and any exception is caught and logged.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * PushLimitService
 */
public class PushLimitService extends IntentService {

	/**
	 * Public cache key; onHandleIntent writes "Y" under it.
	 */
	public static final String STOP_PULL = "STOP_PULL";
	private static final String TAG = "PushLimitService";

	/**
	 * Static and set only while still null, so the first application object is kept for later
	 * instances.
	 */
	protected static MyApp mApp;
	
	public PushLimitService() {
		super(PushLimitService.class.getName());

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			if (null == mApp) {
				mApp = (MyApp) getApplication();
			} 
			//清除设置
			JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
			
			mApp.saveCache(STOP_PULL, "Y");
			
			// Connectivity is checked through MyApp.getInstance() rather than the cached mApp
			// field.
			if (MyApp.getInstance().isNetworkConnected()) {
				RequestParams params = new RequestParams(getString(R.string.http_service_url) + "/god/groupMsg/395082");
				params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				params.setCacheMaxAge(30 * 1000);
				params.setConnectTimeout(60000);
				params.addBodyParameter("fromApp", MyApp.fromApp);
				String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
				if (!StringUtils.isEmpty(token)) {
					params.addBodyParameter("access_token", token);

					// This synchronous call runs on the IntentService worker thread, so blocking
					// here does not stall the main thread.
					String response = x.http().postSync(params, String.class);
					Log.i(TAG, "response=" + response);


				}
			}


		} catch (Throwable e) {
			Log.i(TAG, "onHandleIntent", e);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "PushLimitService");
		super.onDestroy();
	}
}
