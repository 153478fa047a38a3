// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.view;

import android.app.Dialog;
import android.content.Context;

public class MyProgressDialog extends Dialog {
    public MyProgressDialog(Context context, String content, boolean cancelable) {
        super(context);
    }
}
