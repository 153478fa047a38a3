/*
 * On each global layout of the given view, compares the bottom of the visible window frame with
 * the root height and sets the view's height to that bottom when more than a quarter is hidden, or
 * back to match-parent otherwise. The layout listener holds the only reference to the instance.
 */
package com.renrono.yxapp.full.act.publicfunc;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the input above the soft keyboard on full-screen (translucent status bar) windows, where
 * adjustResize does not work: the content view is given the height that stays visible.
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams params;

    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidBug5497Workaround(content);
        }
    }

    private AndroidBug5497Workaround(View content) {
        childOfContent = content;
        params = content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Skipping an unchanged bottom stops the requestLayout below from resizing again on the
        // layout it triggers.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious && params != null) {
            int full = childOfContent.getRootView().getHeight();
            int heightDifference = full - usableHeightNow;
            // With a root 1920 high and a bottom at 1100, the difference 820 exceeds 480, so the
            // height becomes 1100.
            if (heightDifference > full / 4) {
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
