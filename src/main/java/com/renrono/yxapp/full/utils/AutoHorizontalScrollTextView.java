// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoHorizontalScrollTextView extends TextView {
    public AutoHorizontalScrollTextView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
