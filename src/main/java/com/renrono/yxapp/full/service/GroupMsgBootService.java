/*
 * Keeps a long-lived service that registers GroupMsgLocalReceiver for system events and schedules
 * GroupMsgReceiveService on a repeating alarm. Each start command reschedules the alarm, and
 * destruction starts the service again at once.
 */
package com.renrono.yxapp.full.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.renrono.yxapp.full.receiver.GroupMsgLocalReceiver;

public class GroupMsgBootService extends Service {

	private final static String TAG = "boot";
	Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// onStartCommand is overridden, so the system never calls onStart: its receiver is
		// registered here, once for the service's life
		onStart(null, 0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Intent localIntent = new Intent();
		localIntent.setClass(this, GroupMsgBootService.class);
		// Starting the service from its own onDestroy asks the system to create it again right
		// away.
		this.startService(localIntent);

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// 开启app启动事件服务
		IntentFilter localIntentFilter = new IntentFilter(
				Intent.ACTION_BOOT_COMPLETED);
		localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
		localIntentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

		localIntentFilter.addAction("com.renrono.yxapp.full.APP_WAKEUP");
		// Integer.MAX_VALUE is the highest priority, which orders this receiver first among
		// receivers of ordered broadcasts.
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		GroupMsgLocalReceiver localReceiver = new GroupMsgLocalReceiver();
		registerReceiver(localReceiver, localIntentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "GroupMsgBootService#onStartCommand");

		didReceiveMessage();

		// START_STICKY_COMPATIBILITY asks for a restart after the process is killed, without a
		// guarantee that onStartCommand runs again.
		return START_STICKY_COMPATIBILITY;
	}

	private void didReceiveMessage(){

		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(mContext, GroupMsgReceiveService.class);
		intent.setAction("com.renrono.yxapp.full.msg.boot");
		// The same request code 0 and an equal intent yield the same PendingIntent, so each start
		// replaces the earlier repeating alarm instead of adding another.
		PendingIntent operation = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME counts from boot and does not wake the device; the first run comes
		// 120000 ms (2 min) from now, then every 180000 ms (3 min).
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 120000l,
				180000l,
				operation);
	}

}
