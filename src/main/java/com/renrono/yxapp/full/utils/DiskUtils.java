package com.renrono.yxapp.full.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * External storage checks made before recording.
 */
public class DiskUtils {

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free space of the external storage in MB. */
    public static long getSDFreeMBSize() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return sf.getAvailableBytes() / (1024 * 1024);
    }
}
