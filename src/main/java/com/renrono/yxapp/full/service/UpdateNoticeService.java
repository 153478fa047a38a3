/*
 * Checks the server for a newer app version when started. With a stored token it posts to the
 * version endpoint. If the reported version code is positive and above the installed one, the raw
 * response is saved under the UPD_VER config key and a local broadcast carries the version name
 * and description. Without a token, or when the installed version is current, nothing is stored or
 * sent.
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
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.update.UpdateVersion;
import com.renrono.yxapp.full.utils.AppInfoUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateNoticeService extends IntentService {

	private static final String TAG ="UpdateNoticeService";
	private static final String UPDATE_API = "/base/profile/v2/gVer";
	private Context mContext;
	public UpdateNoticeService() {
		super(UpdateNoticeService.class.getName());
		// Holds the service itself as the context used for the version lookup and the broadcast.
		mContext = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG,"UpdateNoticeService");
		updateVersion();
	}
	
	/**
	 * 获取最新version信息
	 */
	private void updateVersion(){
		RequestParams params = new RequestParams(getString(R.string.http_service_url)
				+ UPDATE_API);
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);
		params.setConnectTimeout(60 * 1000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
			try {
				String res = x.http().postSync(params, String.class);
				UpdateVersion version = UpdateVersion.fromJson(res);
				// A missing response or a code of 0 or less is ignored. For example, installed 12
				// and server 15 stores and announces the update, while installed 15 does nothing.
				if (version != null && version.getCode() > 0) {
					//比较版本号
					if (AppInfoUtil.getVersionCode(mContext) < version.getCode()) {
						AppConfig appConf = new AppConfig();
						appConf.setConfKey("UPD_VER");
						// The whole response JSON is kept, so later readers can parse the version
						// details again.
						appConf.setConfVal(res);
						SyConfigDao.save(
								x.getDb(MyApp.daoConfig), appConf);
						// 发送通知，告知有新版本
						Intent updateVerIntent = new Intent(
								"com.renrono.yxapp.full.action.ACTION_MAIN_UPD_VER_ADD");
						updateVerIntent.putExtra("ver", version.getVer());
						updateVerIntent.putExtra("desc", version.getDesc());
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(updateVerIntent);
					}
				}
			} catch (Throwable e) {
				Log.i(TAG, "UpdateNoticeService@Throwable", e);
			}
		}
	}
}
