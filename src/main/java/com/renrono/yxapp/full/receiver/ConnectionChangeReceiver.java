/*
 * Reacts to broadcasts by starting two services once a network is active. Unless the action is
 * screen-off, it asks ConnectivityManager for the active network and, if there is one, starts
 * ShareCommitService and GroupMsgSinglePicCommitService together after a 10-second delay.
 */
package com.renrono.yxapp.full.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.renrono.yxapp.full.service.GroupMsgSinglePicCommitService;
import com.renrono.yxapp.full.service.ShareCommitService;

/**
 * 网络状态广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.i("connect", "监听网络状态");
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// do nothing
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is connected, so a broadcast for a
			// lost connection starts nothing.
			if (activeNetInfo != null) {
				// The Handler is bound to the looper of the thread running onReceive, the main
				// thread for a receiver; the 10000 ms delay means each qualifying broadcast
				// schedules its own pair of service starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent lIntent = new Intent(context, ShareCommitService.class);
						context.startService(lIntent);
						
						Intent groupMsgSinglePicIntent = new Intent(context, GroupMsgSinglePicCommitService.class);
						context.startService(groupMsgSinglePicIntent);
					}
				}, 10000);
			}
		}
	}
}
