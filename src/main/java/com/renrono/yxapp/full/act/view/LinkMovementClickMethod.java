// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.view;

import android.text.method.LinkMovementMethod;

public class LinkMovementClickMethod extends LinkMovementMethod {
    public static LinkMovementClickMethod getInstance() {
        return null;
    }
}
