// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils.video;

import android.app.Activity;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int colorId) {
    }

    public static void StatusBarLightMode(Activity activity) {
    }

    public static void transparencyBar(Activity activity) {
    }
}
