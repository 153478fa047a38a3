// SKELETON: placeholder until contact lands the real class
package com.renrono.yxapp.full.act.contact.searchcontact;

import android.support.v7.app.AppCompatActivity;

public class SearchContactAct extends AppCompatActivity {
}
