// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MineOrderGridView extends GridView {
    public MineOrderGridView(Context context) {
        super(context);
    }

    public MineOrderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
