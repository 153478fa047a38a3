// Stand-in for the old Weibo share API's image part of a share (com.sina.weibo.sdk.api.ImageObject, not served).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
