// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.service;

import android.app.IntentService;
import android.content.Intent;

public class ShareCommitService extends IntentService {
    public ShareCommitService() {
        super("ShareCommitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
