// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.func.installapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownloadMyAppService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class DownloadBinder extends Binder {
    }
}
