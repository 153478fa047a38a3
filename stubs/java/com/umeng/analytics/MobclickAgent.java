// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served jar needs
// common 2.0.0, which fails bytecode verification under Robolectric; analytics is not
// rebuilt: the calls run and nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
