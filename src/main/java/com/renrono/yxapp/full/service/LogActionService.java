/*
 * Records one in-app action as a LogAction row in the local database. onHandleIntent reads action,
 * group, position and origin fields from the Intent extras, fills a LogAction and saves it through
 * LogActionDao. A record is written only when the "act" extra is present and a stored open ID
 * exists. Origin fields are copied from the extras only where the latest stored LocationData has
 * the matching value. Any exception is caught and logged, so a failed save leaves no record and
 * raises nothing to the caller.
 */
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.LogActionDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.model.logging.LogAction;
import com.renrono.yxapp.full.utils.DateUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.Date;

import org.xutils.x;

/**
 * App操作日志
 */
public class LogActionService extends IntentService {

	private static final String TAG = "LogActionService";
	

	public LogActionService() {
		super(LogActionService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String act = intent.getStringExtra("act");
			String gno = intent.getStringExtra("gno");
			String gmid = intent.getStringExtra("gmid");
			String sta = intent.getStringExtra("sta");
			// Missing coordinates default to 0, so an intent without them stores 0/0 instead of
			// skipping the record.
			double lng = intent.getDoubleExtra("lng", 0);
			double lat = intent.getDoubleExtra("lat", 0);
			String state = intent.getStringExtra("state");
			String city = intent.getStringExtra("city");
			// The open ID comes from the login table, not from the intent; without a logged-in
			// user it is null and the action is dropped below.
			String oid = LoginDao.getOpenId(x.getDb(MyApp.daoConfig));
			String fromCty = intent.getStringExtra("fromCty");
			String fromProv = intent.getStringExtra("fromProv");
			String fromCity = intent.getStringExtra("fromCity");
			double fromLng = intent.getDoubleExtra("fromLng", 0);
			double fromLat = intent.getDoubleExtra("fromLat", 0);
			String remark = intent.getStringExtra("remark");

			if (act != null) {
				if (oid != null) {
					long stm = intent.getLongExtra("stm", 0);
					long etm = intent.getLongExtra("etm", 0);
					// A start time of 0 means the caller gave none, so the current time from
					// DateUtil.getDateTime_GMT is used; the end time stays 0 when absent.
					if (0 == stm) {
						stm = DateUtil.getDateTime_GMT(new Date());
					}
					LogAction logAction = new LogAction();
					logAction.setGno(gno); // 群ID
					logAction.setGmid(gmid); // 群消息ID
					logAction.setAct(act); // 动作指令
					logAction.setOid(oid); // 用户OPENID
					logAction.setsTm(stm); // 开始日期
					logAction.seteTm(etm); // 结束日期
					logAction.setLat(lat); // 纬度
					logAction.setLng(lng); // 经度
					// "sta" wins over "state": a non-empty sta fills cty and sets city to an empty
					// string, and state with city is used only when sta is empty. If both are
					// empty, cty and city are left unset.
					if (!StringUtils.isEmpty(sta)) {
						logAction.setCty(sta);
						logAction.setCity("");
					} else if (!StringUtils.isEmpty(state)) {
						logAction.setCty(state);
						logAction.setCity(city);
					}

					// The stored location only gates the fields, while the values come from the
					// intent. Example: if the latest location has a province but an empty city,
					// fromProv is copied from the extras and fromCity stays unset.
					LocationData locationData = LocationDataDao.getLatestLocation(x.getDb(MyApp.daoConfig));
					if (null != locationData && !StringUtils.isEmpty(locationData.getCty())) {
						logAction.setFromCty(fromCty);
					}
					if (null != locationData && !StringUtils.isEmpty(locationData.getProv())) {
						logAction.setFromProv(fromProv);
					}
					if (null != locationData && !StringUtils.isEmpty(locationData.getCity())) {
						logAction.setFromCity(fromCity);
					}

					// Origin coordinates are copied whenever any stored location exists, even if
					// its text fields are empty.
					if (null != locationData) {
						logAction.setFromLng(fromLng);
						logAction.setFromLat(fromLat);
					}

					logAction.setRemark(remark); // 备注

					// insert
					LogActionDao.save(x.getDb(MyApp.daoConfig), logAction);

				}
			}
		} catch (Throwable e) {
			Log.i(TAG, "Throwable", e);
		}
	}
}
