package com.renrono.yxapp.full.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * Short sound cues of the chat screens. Cue 1 is the shake cue; it is a generated tone, so no sound
 * file is needed.
 */
public class SoundPlayUtils {
    private static ToneGenerator toneGenerator;

    public static void init(Context context) {
        if (toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                Log.e("SoundPlayUtils", "no tone: " + e.getMessage());
            }
        }
    }

    public static void play(int soundId) {
        if (toneGenerator != null && soundId == 1) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 300);
        }
    }
}
