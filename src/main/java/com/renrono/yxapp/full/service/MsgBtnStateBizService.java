/*
 * Fetches a button-state configuration from the server and caches the raw JSON response under
 * "BIZ_MsgBtnState_TAG". It posts synchronously with the stored access token. It writes the cache
 * only when the response is non-empty, parses as MsgBtnStateResp and carries error code "0";
 * otherwise the earlier cached value stays. Without a token nothing is sent.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取按钮状态
 */
public class MsgBtnStateBizService extends IntentService {

	private static final String MSG_BTN_BIZ_API = "/god/groupMsgTemp/930257";
	
	private MyApp mApp;
	
	public MsgBtnStateBizService() {
		super(MsgBtnStateBizService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Set on every intent; the field only carries the application object to the cache write.
		mApp = (MyApp) getApplication();
		
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_BIZ_API);
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(30 * 1000);
		params.setConnectTimeout(60000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);

			try {
				String response = x.http().postSync(params, String.class);
				if (!StringUtils.isEmpty(response)) {
					MsgBtnStateResp data = MsgBtnStateResp.fromJson(response);
					if (null != data) {
						if ("0".equals(data.getError())) {
							// The unparsed response text is stored, so readers of this key must
							// parse it again themselves.
							mApp.saveCache("BIZ_MsgBtnState_TAG", response);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}			

	}
}
