// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.publicfunc;

import android.view.View;

public class AndroidBug5497Workaround {
    public static void assistActivity(View content) {
    }
}
