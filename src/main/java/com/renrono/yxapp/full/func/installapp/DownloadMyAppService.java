package com.renrono.yxapp.full.func.installapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A bound service for installing the app's new version; the screens hold its binder type only.
 */
public class DownloadMyAppService extends Service {

    public class DownloadBinder extends Binder {
        public DownloadMyAppService getService() {
            return DownloadMyAppService.this;
        }
    }

    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
