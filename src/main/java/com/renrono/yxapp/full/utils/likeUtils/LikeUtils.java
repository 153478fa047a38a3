/*
 * Shows one confirm dialog at a time. It keeps the dialog in the static myDialog and dismisses any
 * dialog still showing before it creates the next.
 */
package com.renrono.yxapp.full.utils.likeUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.renrono.yxapp.full.R;

/**
 * A confirm dialog whose OK button runs the caller's listener; the caller closes it through
 * myDialog. Cancel just closes it.
 */
public class LikeUtils {
    public static AlertDialog myDialog;

    public static void ShowConfirmDialog(Context context, String msg, View.OnClickListener okListener) {
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        myDialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.lb_sure, null)
                .setNegativeButton(R.string.msg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        myDialog.show();
        // The button exists only after show(). Its listener replaces the dialog's own click
        // handling, so OK leaves the dialog open until the caller dismisses myDialog.
        myDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
    }
}
