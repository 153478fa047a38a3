/*
 * Draws page indicator dots, removing and rebuilding every child ImageView on each screenChange
 * call.
 */
package com.renrono.yxapp.full.act.goods.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrono.yxapp.full.R;

public class PagePointView extends LinearLayout {
	private Context context;

	public PagePointView(Context context) {
		super(context);
		this.context = context;
	}

	public PagePointView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	/**
	 * 切换屏幕
	 */
	public void screenChange(int currentTab, int totalTab) {
		this.removeAllViews();
		// 变成指定屏幕
		for (int i = 0; i < totalTab * 2; i++) {
			ImageView iv = new ImageView(context);
			if(i%2 == 0){
				if (i == currentTab * 2) {
					iv.setImageResource(R.drawable.point_select);
				} else {
					iv.setImageResource(R.drawable.point_white);
				}
			} else{
				iv.setImageResource(R.drawable.point_normal);
				iv.setVisibility(INVISIBLE);
			}
			this.addView(iv); // 添加图标.
		}
	}
}
