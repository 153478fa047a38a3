// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapUtil {
    public static Bitmap resizeAndRotateImage(String path, int maxSize) {
        return null;
    }

    public static Bitmap imageCrop(Bitmap bitmap, int size) {
        return null;
    }

    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        return null;
    }

    public static Bitmap createQRCodeByString(String content, int size) {
        return null;
    }

    public static String getImageUrlWithX200(String url) {
        return null;
    }

    public static void qualityCompress(Bitmap bitmap, File file, int quality) {
    }

    public static Bitmap qualityCompress(int maxKb, Bitmap bitmap) {
        return null;
    }
}
