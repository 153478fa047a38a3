package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn with rounded corners (a fifth of its shorter side): the framed avatars of room
 * owners and the live-room pictures.
 */
public class RoundAngleFImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundAngleFImageView(Context context) {
        super(context);
    }

    public RoundAngleFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 5f;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
