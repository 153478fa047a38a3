package com.renrono.yxapp.full.act.recomment;

import android.view.View;

/**
 * What the feed rows share for their reply text: Clickable, RecommentFileView's span that hands a tap
 * to its listener with the TextView (whose tag holds the reply), drawn without underline.
 */
public class RecommentMapView {

    public static class Clickable extends RecommentFileView.Clickable {
        public Clickable(View.OnClickListener l) {
            super(l);
        }
    }
}
