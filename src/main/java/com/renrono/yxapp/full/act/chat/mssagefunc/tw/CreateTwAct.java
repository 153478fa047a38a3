// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.tw;

import android.support.v7.app.AppCompatActivity;

public class CreateTwAct extends AppCompatActivity {
    public void showGetPhotoDiaolg() {
    }

    public void delPic(int position) {
    }
}
