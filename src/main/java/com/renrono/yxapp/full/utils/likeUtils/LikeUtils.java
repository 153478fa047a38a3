// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils.likeUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class LikeUtils {
    public static Dialog myDialog;

    public static void ShowConfirmDialog(Context context, String msg, View.OnClickListener listener) {
    }
}
