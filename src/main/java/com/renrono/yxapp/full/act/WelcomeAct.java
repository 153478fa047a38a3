// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act;

import android.support.v7.app.AppCompatActivity;

public class WelcomeAct extends AppCompatActivity {
}
