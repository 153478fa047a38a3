/*
 * Starts GroupMsgBootService on any broadcast it receives, logging under the tag boot; it never
 * checks the intent's action, so every broadcast it is registered for triggers a start.
 */
package com.renrono.yxapp.full.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.service.GroupMsgBootService;

public class GroupMsgBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("boot", "GroupMsgBootReceiver");
		Intent mIntent = new Intent(context, GroupMsgBootService.class);
		context.startService(mIntent);
	}
}
