package com.renrono.yxapp.full.act.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The menu grid of the "mine" tab: all rows shown inside the scrolling page.
 */
public class MineOrderGridView extends MyGridView {

	public MineOrderGridView(Context context) {
		super(context);
	}

	public MineOrderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
