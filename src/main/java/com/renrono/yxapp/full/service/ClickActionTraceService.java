package com.renrono.yxapp.full.service;

import android.content.Intent;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.SyConfigDao;
import com.renrono.yxapp.full.model.AppConfig;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.Arrays;
import java.util.List;

/**
 * Logs a tap: extra "act" (what was tapped: TAP_TJ, TAP_ME, GPB_IN, ...) and "ext" (which item:
 * a menu code, a group number, a user id). The tap is stored as an action log row (its ext as the
 * remark), which LogActionSyncService uploads. A tap on one of MainAct's three tabs (no ext) is
 * also counted in FIR_COUNT, SEC_COUNT or THI_COUNT, which BaseAct reads before it opens a pasted
 * live-room code.
 */
public class ClickActionTraceService extends LogActionService {
	private static final List<String> TABS = Arrays.asList("TAP_TJ", "TAP_SQ", "TAP_ME");
	private static final String[] COUNTS = {"FIR_COUNT", "SEC_COUNT", "THI_COUNT"};

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			int tab = TABS.indexOf(intent.getStringExtra("act"));
			if (tab >= 0 && intent.getStringExtra("ext") == null) {
				DbManager db = x.getDb(MyApp.daoConfig);
				String count = SyConfigDao.getData(db, COUNTS[tab]);
				AppConfig conf = new AppConfig();
				conf.setConfKey(COUNTS[tab]);
				conf.setConfVal(String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
				SyConfigDao.save(db, conf);
			}
			intent.putExtra("remark", intent.getStringExtra("ext"));
			super.onHandleIntent(intent);
		}
	}
}
