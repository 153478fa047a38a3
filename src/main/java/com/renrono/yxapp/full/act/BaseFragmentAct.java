// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.renrono.yxapp.full.app.MyApp;

public class BaseFragmentAct extends AppCompatActivity {
    public static MyApp mApp;
    public Context mContext;
    public String gno;
    protected Handler exceptionHandler;

    public void toPermissionSettingDialog(Context context, String msg) {
    }
}
