// SKELETON: placeholder until chatB lands the real class
package com.renrono.yxapp.full.act.chat.mssagefunc.news;

import android.support.v7.app.AppCompatActivity;

public class CreateNewsAct extends AppCompatActivity {
    public void showGetPhotoDiaolg() {
    }
}
