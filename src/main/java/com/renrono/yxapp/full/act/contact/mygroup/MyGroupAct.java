// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.contact.mygroup;

import android.support.v7.app.AppCompatActivity;

public class MyGroupAct extends AppCompatActivity {
}
