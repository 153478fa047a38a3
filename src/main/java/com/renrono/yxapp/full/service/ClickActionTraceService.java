// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;

public class ClickActionTraceService extends IntentService {
    public ClickActionTraceService() {
        super("ClickActionTraceService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
