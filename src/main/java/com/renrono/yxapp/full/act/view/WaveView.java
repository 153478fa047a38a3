/*
 * Draws expanding, fading circles centred in the view. Each ring is only its creation time; onDraw
 * derives radius and alpha from its age, drops rings past the duration and keeps redrawing while
 * any remain, so rings still finish after stop().
 */
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rings spreading from the centre while the user holds the record button: start() sends out a new
 * ring every 800 ms, each growing from the initial radius to the view's edge over the duration and
 * fading as it grows; stop() lets the rings on screen finish.
 */
public class WaveView extends View {
    private float initialRadius;
    private long duration = 2000;
    private static final int SPEED = 800;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> rings = new ArrayList<>();
    private boolean running;
    private long lastCreate;

    private final Runnable creator = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newRing();
                // Reposts itself, so a ring is added every SPEED ms until stop() clears running
                // and removes the pending post.
                postDelayed(creator, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialRadius(int radius) {
        initialRadius = radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Runs the creator at once, so the first ring appears immediately instead of after
            // SPEED ms.
            creator.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(creator);
    }

    private void newRing() {
        long now = System.currentTimeMillis();
        // Skips a ring made less than SPEED ms after the last one, as when stop() and start()
        // follow each other quickly.
        if (now - lastCreate < SPEED) {
            return;
        }
        rings.add(now);
        lastCreate = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int alpha = paint.getAlpha();
        Iterator<Long> it = rings.iterator();
        while (it.hasNext()) {
            // Age as a share of the duration: with 2000 ms, a ring 500 ms old gives 0.25, so with
            // the linear interpolator alpha is 191 and the radius is a quarter of the way from the
            // start radius to the edge.
            float fraction = (System.currentTimeMillis() - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float f = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) (255 * (1f - f)));
            float start = Math.min(initialRadius, maxRadius);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, start + (maxRadius - start) * f, paint);
        }
        // Restores the alpha set through setColor, which the loop overwrote for each ring.
        paint.setAlpha(alpha);
        if (!rings.isEmpty()) {
            // About 60 redraws a second while any ring is still alive.
            postInvalidateDelayed(16);
        }
    }
}
