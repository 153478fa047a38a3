/*
 * Square image view sized only from the width its parent offers.
 */
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宫格里的正方形图片：高度等于宽度。
 */
public class SquareRecmtImageView extends ImageView {

	public SquareRecmtImageView(Context context) {
		super(context);
	}

	public SquareRecmtImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is used for both axes, so the height spec never affects the size.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
