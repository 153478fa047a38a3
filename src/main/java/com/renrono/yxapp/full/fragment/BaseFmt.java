// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.app.MyApp;

public class BaseFmt extends Fragment {
    public static MyApp mApp;

    public void handleSyException(Object obj) {
    }

    public void handleSyMessage(Object obj) {
    }

    public void initView(String title, TextView tv_title, ImageView iv_left, ImageView iv_right, View view) {
    }

    public void toPermissionSettingDialog(Context context, String msg) {
    }
}
