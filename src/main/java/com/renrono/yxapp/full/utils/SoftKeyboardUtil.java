package com.renrono.yxapp.full.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, from the height the window content
 * loses to it.
 */
public class SoftKeyboardUtil {

	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			int previousKeyboardHeight = -1;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int displayHeight = rect.bottom - rect.top;
				int height = decorView.getHeight();
				int keyboardHeight = height - rect.bottom;
				if (previousKeyboardHeight != keyboardHeight) {
					// The keyboard counts as open once it covers more than a quarter of the window.
					boolean visible = displayHeight > 0 && keyboardHeight > height / 4;
					listener.onSoftKeyBoardChange(keyboardHeight, visible);
				}
				previousKeyboardHeight = keyboardHeight;
			}
		});
	}
}
