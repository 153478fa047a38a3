// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.recomment.commentList;

import android.support.v7.app.AppCompatActivity;

public class TSCommentWebAct extends AppCompatActivity {
}
