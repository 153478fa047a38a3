// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.act.chat.send;

import android.support.v4.app.Fragment;

public class SendMsgPushFmt extends Fragment {
    public String btnStateBizCache;

    public void hideSoftKeyBoard() {
    }

    public void showBottomBoard() {
    }
}
