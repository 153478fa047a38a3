// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.publicfunc.albums;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class MyAlbumAct extends AppCompatActivity {
    public static boolean checkReadPermissions(Context context) {
        return false;
    }
}
