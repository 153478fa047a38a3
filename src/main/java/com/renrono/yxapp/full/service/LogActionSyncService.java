/*
 * Uploads locally stored LogAction records to the server in batches of up to 200 and removes them
 * after each post. While the network is connected, it reads page 0 and serializes the batch
 * through LogActionReq into the "db" form field. It posts synchronously, then calls
 * LogActionDao.deleteLogAction with the start time of the batch's last record. The page index
 * never advances, so each following read starts from the front again. A further batch is read only
 * when the previous one was full, and an exception anywhere ends the run and is logged.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LogActionDao;
import com.renrono.yxapp.full.model.logging.LogAction;
import com.renrono.yxapp.full.model.logging.LogActionReq;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * App操作日志同步
 */
public class LogActionSyncService extends IntentService {

	private static final String TAG = "LogActionSyncService";

	public LogActionSyncService() {
		super(LogActionSyncService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			//get instance
			MyApp mApp = (MyApp) getApplication();
			
			if (mApp.isNetworkConnected()) {
				int limit = 200;
				int page = 0;
				List<LogAction> logs = LogActionDao.getLogActionsPage(x.getDb(MyApp.daoConfig), page, limit);

				int size = 0;
				if (null != logs) {
					size = logs.size();
				}
				while (size > 0) {
					LogActionReq logReq = new LogActionReq();
					logReq.setTxt(logs);
					// Taken before the post because the list is cleared afterwards; the last
					// record's sTm is what bounds the deletion.
					long lts = logs.get(size - 1).getsTm();
					
					
					RequestParams params = new RequestParams(getString(R.string.http_data_url) + "bd/data/v1/send");
					params.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					params.setCacheMaxAge(30 * 1000);
					params.setConnectTimeout(60000);
					params.addBodyParameter("fromApp", MyApp.fromApp);
					params.addBodyParameter("db", LogActionReq.toJson(logReq));

					String response = x.http().postSync(params, String.class);
					Log.i(TAG, "response=" + response);
					
					// Runs whenever postSync returns, whatever the response text says; only a
					// thrown exception skips the delete, and that also ends the loop.
					LogActionDao.deleteLogAction(x.getDb(MyApp.daoConfig), lts);
					
					logs.clear();
					// Example: 450 stored rows give batches of 200, 200 and 50; after the 50-row
					// batch, size is set to 0 without another query.
					if (size >= limit ) {

						logs = LogActionDao.getLogActionsPage(x.getDb(MyApp.daoConfig), page, limit);
						if (null != logs) {
							size = logs.size();
						}
					} else {
						size = 0;
					}
				}

			}

		} catch (Throwable e) {
			Log.i(TAG, "Throwable", e);
		}
	}
}
