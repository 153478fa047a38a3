// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.app;

import android.app.Activity;

public class AppManager {
    public static AppManager getAppManager() {
        return null;
    }

    public void addActivity(Activity activity) {
    }

    public void removeaCtivityStack() {
    }

    public void clearActivityStack() {
    }
}
