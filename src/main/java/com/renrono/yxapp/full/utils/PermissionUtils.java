// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;

public class PermissionUtils {
    public static boolean checkPermissionContacts(Context context) {
        return false;
    }

    public static int getRecordState() {
        return 0;
    }

    public static boolean hasCanRecordAudio(Context context) {
        return false;
    }

    public static boolean hasCanRecordVideo(Context context) {
        return false;
    }

    public static void showPermissionMsg(Context context, int pms) {
    }
}
