/*
 * Behaves like GroupMsgBootReceiver but logs its own name: every received broadcast, whatever its
 * action, starts GroupMsgBootService.
 */
package com.renrono.yxapp.full.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrono.yxapp.full.service.GroupMsgBootService;

public class GroupMsgLocalReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("boot", "GroupMsgLocalReceiver");
		Intent mIntent = new Intent(context, GroupMsgBootService.class);
		context.startService(mIntent);
	}
}
