// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class WaveView extends View {
    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(float radius) {
    }

    public void setDuration(long duration) {
    }

    public void setStyle(Paint.Style style) {
    }

    public void setColor(int color) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void start() {
    }

    public void stop() {
    }
}
