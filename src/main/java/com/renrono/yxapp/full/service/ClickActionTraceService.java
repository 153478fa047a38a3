package com.renrono.yxapp.full.service;

import android.content.Intent;

/**
 * Logs a tap: extra "act" (what was tapped: TAP_TJ, TAP_ME, GPB_IN, ...) and "ext" (which item:
 * a menu code, a group number, a user id). The tap is stored as an action log row (its ext as the
 * remark), which LogActionSyncService uploads.
 */
public class ClickActionTraceService extends LogActionService {

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			intent.putExtra("remark", intent.getStringExtra("ext"));
			super.onHandleIntent(intent);
		}
	}
}
