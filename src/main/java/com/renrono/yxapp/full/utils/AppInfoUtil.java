/*
 * Reads this app's own package data through one guarded lookup. Both public methods fall back when
 * it fails: 0 for the version code, and an empty last part for the info line.
 */
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The installed version, and the device and version line posted as "ver".
 */
public class AppInfoUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for the case where the package could not be read.
        return info == null ? 0 : info.versionCode;
    }

    /** e.g. "Android 15;Pixel;1.6.2". */
    public static String getMechineInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the lookup fails, the line ends with ";", e.g. "Android 15;Pixel;".
        return "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + (info == null ? "" : info.versionName);
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Flags 0 asks only for the basic package data. Any exception becomes null, so neither
        // caller ever sees the failure.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
