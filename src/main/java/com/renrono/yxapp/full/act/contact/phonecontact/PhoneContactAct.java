// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.contact.phonecontact;

import android.support.v7.app.AppCompatActivity;

public class PhoneContactAct extends AppCompatActivity {
}
