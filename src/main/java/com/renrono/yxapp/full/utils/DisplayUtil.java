// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return 0;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        return null;
    }
}
