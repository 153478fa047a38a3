// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyRcmtGridView extends GridView {
    public MyRcmtGridView(Context context) {
        super(context);
    }

    public MyRcmtGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
