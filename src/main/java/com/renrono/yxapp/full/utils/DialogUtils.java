// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.view.View;

import com.renrono.yxapp.full.act.publicfunc.listener.ActionCallbackListener;
import com.renrono.yxapp.full.act.view.MyProgressDialog;

public class DialogUtils {
    public static void showMessage(Context context, String msg) {
    }

    public static void showMessageCenter(Context context, String msg) {
    }

    public static void showMyDialog(Context context, String msg) {
    }

    public static void showConfirmDialog(Context context, String msg) {
    }

    public static void ShowConfirmDialog(Context context, String msg) {
    }

    public static void showNomalDelDialog(Context context, String msg, View.OnClickListener listener) {
    }

    public static void disNomalDialog() {
    }

    public static void showPrivacyPolicyDialog(Context context, boolean fromRm, ActionCallbackListener<String> listener) {
    }

    public static void showProgress(Context context, String msg) {
    }

    public static MyProgressDialog showProgress(String tag, Context context, String msg, boolean cancelable) {
        return null;
    }

    public static void showProgressWithContent(String tag, Context context, String msg, boolean cancelable) {
    }

    public static void showMyProgressWithContent(String tag, Context context, String msg, boolean cancelable) {
    }

    public static void disProgress() {
    }

    public static void disProgress(String tag) {
    }

    public static void disMyProgress(String tag) {
    }

    public static void cleanProgress() {
    }
}
