/*
 * Refreshes two server configurations in sequence: per-template button states and the expression
 * catalog. onHandleIntent posts with the stored token and the optional "gzid" extra, then caches
 * each returned entry that has a gcid as its own JSON string. It then calls loadExpressionData,
 * which still runs when the first request failed, because that failure is swallowed.
 * loadExpressionData stores a non-empty catalog in the config table under "GROUP_EXPRESSION".
 * Nothing runs when no stored token exists.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.group.MsgBtnPublicResp;
import com.renrono.yxapp.full.model.group.MsgBtnStateResp;
import com.renrono.yxapp.full.model.group.expression.ExpressionCataLog;
import com.renrono.yxapp.full.utils.StringUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取按钮状态
 */
public class MsgBtnStatePublicBizService extends IntentService {

	private static final String MSG_BTN_BIZ_API = "/god/groupMsgTemp/726957";
	private static final String MSG_EXPRESSION_API = "/god/groupMsg/163928";

	
	private MyApp mApp;
	
	public MsgBtnStatePublicBizService() {
		super(MsgBtnStatePublicBizService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mApp = (MyApp) getApplication();
		// Optional; when empty the request is sent without a gzid field.
		String gzid = intent.getStringExtra("gzid");
		
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + MSG_BTN_BIZ_API);
		params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		params.setCacheMaxAge(30 * 1000);
		params.setConnectTimeout(60000);
		String token = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
			if (!StringUtils.isEmpty(gzid)) {
				params.addBodyParameter("gzid", gzid);
			}
			params.addBodyParameter("fromApp", MyApp.fromApp);

			try {
				String response = x.http().postSync(params, String.class);
				if (!StringUtils.isEmpty(response)) {
					MsgBtnPublicResp data = MsgBtnPublicResp.fromJson(response);
					if (null != data) {
						if ("0".equals(data.getError())) {
							// Example: entries with gcid A and B are cached under
							// PCA_MsgBtnState_TAG_A and PCA_MsgBtnState_TAG_B, and an entry with
							// an empty gcid is skipped. Each entry is re-serialized with DataGson,
							// not copied from the raw response.
							if (null != data.getGcd() && data.getGcd().size() > 0) {
								for (MsgBtnStateResp resp : data.getGcd()) {
									if (!StringUtils.isEmpty(resp.getGcid())) {
										mApp.saveCache("PCA_MsgBtnState_TAG_" + resp.getGcid(), DataGson.getInstance().toJson(resp));
									}
									
								}
							}
						}
						
					}
				}
			} catch (Throwable e) {
			}	
			
			// Called only inside the token branch, so the expression catalog is never loaded when
			// the database holds no token.
			loadExpressionData(intent);
			
		}		

	}
	/**
	 * The intent's "token" extra wins over the stored one, and with neither the method returns
	 * without a request. This request sets no Content-Type header, cache age or timeout, unlike
	 * the first one.
	 */
	private void loadExpressionData(Intent intent) {
		String token = intent.getStringExtra("token");
		RequestParams params = new RequestParams(getString(R.string.http_service_url) + MSG_EXPRESSION_API);
		params.addBodyParameter("fromApp", MyApp.fromApp);
		String dbtoken = LoginDao.getToken(x.getDb(MyApp.daoConfig));
		if (!StringUtils.isEmpty(token)) {
			params.addBodyParameter("access_token", token);
		} else if (!StringUtils.isEmpty(dbtoken)) {
			params.addBodyParameter("access_token", dbtoken);
		} else {
			return;
		}

		try {
			String response = x.http().postSync(params, String.class);
			// If parsing yields null, getError throws and the empty catch leaves the stored
			// catalog unchanged.
			ExpressionCataLog exLog = ExpressionCataLog.fromJson(response);
			if ("0".equals(exLog.getError())) {
				if (null != exLog.getCatalog() && exLog.getCatalog().size() > 0) {
					// An empty catalog is never written, so the previously saved one is kept.
					AppConfig config = new AppConfig();
					config.setConfKey("GROUP_EXPRESSION");
					config.setConfVal(DataGson.getInstance().toJson(exLog.getCatalog()));

					// insert
					SyConfigDao.save(x.getDb(MyApp.daoConfig), config);
				}
				
			}
		} catch (Throwable e) {
			
		}
	}
}
