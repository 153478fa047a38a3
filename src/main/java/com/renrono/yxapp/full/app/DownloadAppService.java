// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.app;

import android.app.ProgressDialog;
import android.content.Context;

public class DownloadAppService {
    public DownloadAppService(String ver, Context context, ProgressDialog pd) {
    }

    public void execute() {
    }
}
