// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareRecmtImageView extends ImageView {
    public SquareRecmtImageView(Context context) {
        super(context);
    }

    public SquareRecmtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
