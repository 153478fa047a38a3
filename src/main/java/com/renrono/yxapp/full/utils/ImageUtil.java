// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageUtil {
    public static DisplayImageOptions getImageOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getHeadFOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getFOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getAdOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getEnterAdOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getDiscoverImageOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getDiscoverBkImageOptionsInstance() {
        return null;
    }

    public static DisplayImageOptions getVideoFOptionsInstance() {
        return null;
    }
}
