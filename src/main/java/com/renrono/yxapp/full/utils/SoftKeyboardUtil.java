// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import android.app.Activity;

public class SoftKeyboardUtil {
    public static void observeSoftKeyboard(Activity activity, OnSoftKeyboardChangeListener listener) {
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}
