// SKELETON: placeholder until chatA lands the real class
package com.renrono.yxapp.full.utils;

import android.content.Context;

public class SoundPlayUtils {
    public static void init(Context context) {
    }

    public static void play(int soundId) {
    }
}
