package com.renrono.yxapp.full.utils;

import android.content.Context;

import java.util.Random;
import java.util.UUID;

/**
 * String helpers of the screens: empty checks, phone numbers, URLs and generated file names.
 */
public class StringUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    public static boolean isEmpty(String str) {
        return com.renrono.yxapp.full.model.StringUtils.isEmpty(str);
    }

    /** Eleven digits starting with 1. */
    public static boolean isMobilePhone(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /** A mobile number of a mainland carrier: 1, then 3 to 9, then nine digits. */
    public static boolean isRealMobilePhone(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * The mobile number inside a phone book entry: spaces, dashes and brackets dropped, and a
     * leading +86 or 86 taken off ("+86 138-0013-8000" gives "13800138000").
     */
    public static String extactMobile(String tel) {
        if (tel == null) {
            return null;
        }
        String digits = tel.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits.replace("+", "");
    }

    public static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** An http(s) address with a host after the scheme. */
    public static boolean isHttp2(String url) {
        return isHttp(url) && url.matches("https?://[^/\\s?#]+.*");
    }

    /**
     * The thumbnail of an image kept on OSS: the image-processing parameter asks for 200 pixels
     * wide. Addresses that already carry a query, and non-http paths, stay as they are.
     */
    public static String getThumbBmpUrl(String url) {
        if (isHttp(url) && url.indexOf("?") < 0) {
            return url + "?x-oss-process=image/resize,w_200";
        }
        return url;
    }

    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** A new unique picture name: 32 hex characters, four random characters and ".jpg". */
    public static String getPhotoFileName() {
        return UUID.randomUUID().toString().replaceAll("-", "") + getRandomString(4) + ".jpg";
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
