package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The picture grid of a feed post: as tall as all its rows, since it sits inside a scrolling list.
 */
public class MyRcmtGridView extends GridView {

    public MyRcmtGridView(Context context) {
        super(context);
    }

    public MyRcmtGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
