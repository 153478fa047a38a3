/*
 * Reports a share of a message to the server with one synchronous form post. The request is sent
 * only when the "mid" extra and the stored access token are both non-empty. The response is parsed
 * into EntityData and checked for error code "0", but nothing is saved or broadcast from it.
 * Exceptions, including network failures, are caught and logged.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * App分享日志
 */
public class LogShareService extends IntentService {

	private static final String TAG = "LogShareService";
	

	public LogShareService() {
		super(LogShareService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String mid = intent.getStringExtra("mid");
			String tp = intent.getStringExtra("tp");
			String tid = intent.getStringExtra("tid");
			if (!StringUtils.isEmpty(mid)) {

				RequestParams params = new RequestParams(getString(R.string.http_ssl_service_url) + "/god/groupMsg/735371");
				
				params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// Both values are milliseconds: a response may be cached for 30 seconds and
				// connecting may take up to 60 seconds.
				params.setCacheMaxAge(30 * 1000);
				params.setConnectTimeout(60000);
				params.addBodyParameter("fromApp", MyApp.fromApp);
				String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
				if (!StringUtils.isEmpty(token)) {
					params.addBodyParameter("access_token", token);
					params.addBodyParameter("mid", mid);
					params.addBodyParameter("tp", tp);

					// tp is added even when its extra is null, while tid is left out of the body
					// entirely when absent.
					if (null != tid) {
						params.addBodyParameter("tid", tid);
					}
					String response = x.http().postSync( params, String.class);
					if (null != response) {
						EntityData entityData = EntityData.fromJson(response);
						if (null != entityData) {
							if ("0".equals(entityData.getError())) {
								
							}
						}
					}
				}

			}
		} catch (Throwable e) {
			Log.i(TAG, "Throwable", e);
		}
	}
}
