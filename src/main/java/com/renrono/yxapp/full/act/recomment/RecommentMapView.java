package com.renrono.yxapp.full.act.recomment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * What the feed rows share for their reply text: Clickable, a span that hands a tap to its listener
 * with the TextView (whose tag holds the reply), drawn without underline.
 */
public class RecommentMapView {

    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
