/*
 * Works like the live room timer, but its alarm fires the anchor action instead. Every start
 * reuses one PendingIntent (request code 0, same action) with FLAG_UPDATE_CURRENT. A repeated
 * start therefore reschedules rather than adding a second alarm, and onDestroy cancels exactly
 * that one.
 */
package com.renrono.yxapp.full.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Schedules a repeating broadcast. "sta_time" is the first delay in seconds (default 60) and
 * "spa_time" the period in seconds (default 300); stopping the service cancels it.
 */
public class LiveVirtualProService extends Service {

    private static final String TAG = "LiveVirtualProService";

    public LiveVirtualProService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras are seconds: 300 between broadcasts and a 60 second first delay when absent.
        int spa_time = intent.getIntExtra("spa_time", 300);
        int sta_time = intent.getIntExtra("sta_time", 60);

        didStartGag(sta_time, spa_time);

        // Returning 0 is START_STICKY_COMPATIBILITY.
        return 0;
    }

    private Context mContext = this;

    /** Stopping the service (the chat screens' onPause) ends the broadcasts. */
    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0,
                new Intent("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE"), PendingIntent.FLAG_UPDATE_CURRENT));
        super.onDestroy();
    }

    private void didStartGag(int sta_time, int spa_time) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        Intent i = new Intent("com.renrono.yxapp.full.action.ACTION_LIVE_ANCHOR_SERVICE");
        // The same action and request code are rebuilt in onDestroy, so cancel matches this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Seconds are multiplied by 1000 for milliseconds. ELAPSED_REALTIME counts time since
        // boot, including sleep, but does not wake the device to deliver.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + sta_time * 1000, spa_time * 1000, pi);
    }

}
