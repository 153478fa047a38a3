/*
 * A TextView styled as a small badge: white 10sp centred text on the red-dot background, with side
 * padding and a minimum width.
 */
package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.renrono.yxapp.full.R;

/**
 * 红色圆点上的数字角标。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		// Delegates to the two-argument constructor, so the styling applies however the view is
		// created.
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.bg_red_dot);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		// Sizes are given in dp and converted to pixels by density. At density 2.0 this gives 8px
		// padding and a 32px minimum width.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
	}
}
