// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.follow;

import android.support.v7.app.AppCompatActivity;

public class CreateLrAct extends AppCompatActivity {
}
