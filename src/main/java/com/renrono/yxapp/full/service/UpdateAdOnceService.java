/*
 * Refreshes the locally cached ads and then the user tag list from the server. The access token
 * comes from the intent extra "token" or, failing that, from the stored login. With neither,
 * onHandleIntent returns before either request, so loadTagData is skipped too. Ads are requested
 * with the latest stored location, replace the whole local ad table, and have their images loaded
 * synchronously through ImageLoader before each record is saved. The tag list is saved as JSON
 * under the USER_TAG config key.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.chat.viewholder.ViewHolderUtils;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.db.SyGgDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.ad.AdData;
import com.renrono.yxapp.full.model.ad.AdDataResponse;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.usertag.TagDataResponse;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateAdOnceService extends IntentService {

	private static final String TAG = "UpdateAdOnceService";

	public UpdateAdOnceService() {
		super(UpdateAdOnceService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = intent.getStringExtra("token");
		Log.i(TAG, "UpdateAdOnceService@onHandleIntent");
		LocationData loData = LocationDataDao.getLatestLocation(x
				.getDb(MyApp.daoConfig));
		// Builds the cty, prov and city values, each followed by a comma and skipping empty ones:
		// "A", "B", "C" give "A,B,C,". No stored location gives an empty string.
		StringBuilder loc = new StringBuilder();
		if (loData != null) {
			if (!TextUtils.isEmpty(loData.getCty())) {
				loc.append(loData.getCty()).append(",");
			}
			if (!TextUtils.isEmpty(loData.getProv())) {
				loc.append(loData.getProv()).append(",");
			}
			if (!TextUtils.isEmpty(loData.getCity())) {
				loc.append(loData.getCity()).append(",");
			}
		}
		RequestParams params = new RequestParams(getString(R.string.http_service_url)
				+ "/god/ads/007226");
		params.addHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(1000 * 30);
		params.setConnectTimeout(60 * 1000);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String dbtoken = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		// The intent's token takes precedence over the stored one.
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
		} else {
			if (StringUtils.isEmpty(dbtoken)) {
				return;
			} else {
				params.addBodyParameter("access_token", dbtoken);
			}
		}
		params.addBodyParameter("loc", loc.toString());

		try {
			String res = x.http().postSync(params, String.class);
			AdDataResponse ad = AdDataResponse.fromJson(res);
			if ("0".equals(ad.getError())) {
				if (ad.getDatas() != null) {
					// A success with a non-null list clears all saved ads first, so an empty list
					// leaves the table empty.
					SyGgDao.deleteAll(ViewHolderUtils.getDb());
					if (ad.getDatas().size() > 0) {
						for (int ii = 0; ii < ad.getDatas().size(); ii++) {
							if (ad.getDatas().get(ii) != null) {
								if (ad.getDatas().get(ii).getImg() != null) {
									// The synchronous load makes this worker thread wait for each
									// image download before saving that ad.
									ImageLoader.getInstance().loadImageSync(
											ad.getDatas().get(ii).getImg(),
											ImageUtil.getAdOptionsInstance());
								}
							}
							SyGgDao.save(x.getDb(MyApp.daoConfig), ad.getDatas()
									.get(ii));
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.i(TAG, "UpdateAdOnceService#postSync@Throwable", e);
		}
		// Runs whatever the ad request's outcome, since its failures are caught and logged above.
		loadTagData(intent);
	}
	
	/**
	 * Repeats the token choice on its own. This request sets no header, cache age, timeout or
	 * fromApp field.
	 */
	private void loadTagData(Intent intent){
		String token = intent.getStringExtra("token");
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + 
				"/god/friend/612231");
		String dbtoken = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
		} else {
			if (StringUtils.isEmpty(dbtoken)) {
				return;
			} else {
				params.addBodyParameter("access_token", dbtoken);
			}
		}
		try {
			String res = x.http().postSync(params, String.class);
			TagDataResponse ad = TagDataResponse.fromJson(res);
			if ("0".equals(ad.getError())) {
				AppConfig appConfig = new AppConfig();
				appConfig.setConfKey("USER_TAG");
				// Overwrites the USER_TAG entry with the label list serialized by the shared Gson
				// instance.
				appConfig.setConfVal(DataGson.getInstance().toJson(ad.getUserLabels()));
				SyConfigDao.save(x.getDb(MyApp.daoConfig), appConfig);
			}
		} catch (Throwable e) {
			Log.i(TAG, "UpdateAdOnceService#postSync@Throwable", e);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "UpdateAdOnceService@onDestroy");
		super.onDestroy();
	}
}
