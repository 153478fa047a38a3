/*
 * Creates the OSS client once and stores it on the application object, with a credential provider
 * that asks the app server for temporary OSS credentials each time the client requests them. The
 * service enters the foreground in onCreate. onHandleIntent returns early once mApp.oss is set, so
 * later starts reuse the existing client. The provider posts the stored login token, or a cached
 * temporary token when none is stored, and turns a response whose error is "0" into an
 * OSSFederationToken; any other outcome yields null.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.oss.FederationToken;
import com.renrono.yxapp.full.utils.HttpUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*使用OSSFederationToken来获取上传参数，每次需要时在getFederationToken中去AppServer获取OSS的key，secret，token信息。
 */
public class SecurityContextService extends IntentService {

	private static final String TAG = SecurityContextService.class
			.getSimpleName();

	private MyApp mApp;

	public SecurityContextService() {
		super(SecurityContextService.class.getName());
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification notification = new Notification();
		// Promotes the service to the foreground with notification id 1 before any intent is
		// handled.
		startForeground(1, notification);

	}

	@Override
	protected void onHandleIntent(Intent intent) {


		mApp = (MyApp) getApplication();

		HttpUtil.getInstance();
		// IntentService handles intents one at a time on one worker thread, so a later start finds
		// the client already set and returns.
		if(mApp.oss != null){
			return;
		}
		ClientConfiguration conf = new ClientConfiguration();
		// Both timeouts are 30 seconds; the client allows up to 6 concurrent requests and 3
		// retries after a failure.
		conf.setConnectionTimeout(30 * 1000); // 连接超时
		conf.setSocketTimeout(30000); // socket超时
		conf.setMaxConcurrentRequest(6); // 最大并发请求数
		conf.setMaxErrorRetry(3); // 失败后最大重试次数

		// ====判断是否重新请求token
		OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
			// Kept across calls: cleared when a later request fails, so a previous token is not
			// returned again.
			FederationToken tempToken;

			@Override
			public OSSFederationToken getFederationToken() {
				// 向App应用服务器获取token

				try {
					RequestParams postJsonPamrms = new RequestParams(
							MyApp.getContext().getString(
									R.string.http_ssl_service_url)
									+ "/base/aliy/oss/gStsTk");
					postJsonPamrms
							.addHeader("Content-Type",
									"application/x-www-form-urlencoded;charset=UTF-8");
					postJsonPamrms
							.addBodyParameter("fromApp", MyApp.fromApp);
					String token = "";
					// The database login token is preferred; if it is empty, the cached TEMP_TOKEN
					// is used, and if that is null no request is made.
					if (!StringUtils.isEmpty(LoginDao
							.getToken(x.getDb(MyApp.daoConfig)))) {
						token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
					} else {
						token = mApp.getCacheString("TEMP_TOKEN");
					}
					if (token == null)
						return null;
					postJsonPamrms.addBodyParameter("access_token", token);

					String resp = x.http().postSync(postJsonPamrms,
							String.class);

					// Overwritten on every call, so an earlier result is never reused.
					tempToken = FederationToken.fromJson(resp);

				} catch (Exception e) {
					Log.e(TAG, "getFederationToken failed", e);
					tempToken = null;
				} catch (Throwable e) {
					Log.e(TAG, "getFederationToken failed", e);
					tempToken = null;
				}
				// The four credential fields, expiration included, are passed through unchanged,
				// so the client decides when to call this again.
				if (tempToken != null && "0".equals(tempToken.getError())) {
					OSSFederationToken token = new OSSFederationToken(
							tempToken.getAccessKeyId(),
							tempToken.getAccessKeySecret(),
							tempToken.getSecurityToken(),
							tempToken.getExpiration());
					return token;
				}
				// Every other case returns null, so the client reports that no token was obtained.
				if (tempToken != null) {
					Log.e(TAG, "getFederationToken error: " + tempToken.getError());
				}
				return null;
			};
		};
		
		// The provider is only invoked later by this client, so building it here makes no network
		// request.
		mApp.oss = new OSSClient(mApp, MyApp.getContext().getString(
				R.string.oss_host_id),
				credentialProvider, conf);

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "SecurityContextService=onDestroy");

		super.onDestroy();
	}
}
