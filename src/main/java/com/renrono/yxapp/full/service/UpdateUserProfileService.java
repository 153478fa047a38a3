/*
 * Reloads the logged-in user's profile from the server over the SSL base URL and stores it. The
 * token from the intent extra takes precedence over the stored one; with neither, it returns
 * without a request. On an error code of "0" it saves the profile, sends two local broadcasts so
 * listeners can reload, and then copies the user's image and name into that user's contact record.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.ContactDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.UserProfileDao;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 重新加载用户信息
 *
 */
public class UpdateUserProfileService extends IntentService{

	private static final String TAG = "UpdateUserProfileService";
	private static final String AD_API = "/base/profile/v2/gUp";
	public UpdateUserProfileService() {
		super(UpdateUserProfileService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = intent.getStringExtra("token");
		try {
			String dbtoken = LoginDao.getToken(x.getDb(MyApp.daoConfig));
			String url = getString(R.string.http_ssl_service_url)+AD_API;
			RequestParams userReq = new RequestParams(url);
			userReq.addHeader("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			userReq.setCacheMaxAge(1000 * 30);
			userReq.setConnectTimeout(60 * 1000);
			userReq.addBodyParameter("fromApp", MyApp.fromApp);
			if(!StringUtils.isEmpty(token)){
				userReq.addBodyParameter("access_token", token);
			}else{
				if(StringUtils.isEmpty(dbtoken)){
					return;
				}else{
					userReq.addBodyParameter("access_token", dbtoken);
				}
			}
			String response = x.http().postSync(userReq, String.class);
			// A null or empty response is skipped. Every Throwable from building, sending or
			// saving is caught with nothing logged, so a failure ends the work silently at that
			// step.
			if (response != null && response.length()>0) {
				LoginUser loginUser = LoginUser.fromJson(response);
				if (loginUser != null && "0".equals(loginUser.getError())) {
					loginUser.setBkImg(loginUser.getBkImg());
					UserProfileDao
							.saveLoginUserInfo(
									x.getDb(MyApp.daoConfig),
									loginUser);
					// 发送个人资料同步完成的通知
					Intent updateProfile = new Intent(
							"com.renrono.yxapp.full.action.ACTION_LOAD_USER_DATA_FINISH");
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							updateProfile);
					Intent rIntent = new Intent(
							"com.renrono.yxapp.full.action.ACTION_REALOADINDEX");
					LocalBroadcastManager.getInstance(this).sendBroadcast(
							rIntent);
					// 更新联系人数据库
					ContactDao.setUserHeadImgAndName(
							x.getDb(MyApp.daoConfig), loginUser.getUoid(),
							loginUser.getImg(), loginUser.getNm());
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
