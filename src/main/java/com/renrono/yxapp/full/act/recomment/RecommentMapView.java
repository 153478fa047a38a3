// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.recomment;

import android.text.style.ClickableSpan;
import android.view.View;

public class RecommentMapView {
    public static class Clickable extends ClickableSpan {
        public Clickable(View.OnClickListener listener) {
        }

        @Override
        public void onClick(View widget) {
        }
    }
}
