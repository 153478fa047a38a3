package com.renrono.yxapp.full.func.installapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound service for installing the app's new version; the screens hold its binder type only
 * (the download itself is DownloadAppService's).
 */
public class DownloadMyAppService extends Service {

    public class DownloadBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }
}
