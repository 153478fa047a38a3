// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import android.graphics.Bitmap;

public class CameraUtil {
    public static void saveBitmap(String path, Bitmap bitmap) {
    }
}
