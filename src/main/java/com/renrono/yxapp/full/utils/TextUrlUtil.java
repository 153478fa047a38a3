// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.utils;

import android.text.SpannableString;
import android.widget.TextView;

public class TextUrlUtil {
    public static void dealContent(SpannableString s, TextView textView, int colorId, String tag, OnClickString onClickString) {
    }

    public interface OnClickString {
        void OnClick(String s);
    }
}
