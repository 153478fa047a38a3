package com.renrono.yxapp.full.constant;

import android.content.Context;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.group.MsgBtnState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Folders of the app's own files (pictures, voice, video) under its external files folder, or
 * its cache folder when there is no external storage; the states of a collapsed trip-share text;
 * the message buttons by type.
 */
public class Const {

    public static final String IMG_SAVE_PATH = folder("img");

    public static final String AMR_SAVE_PATH = folder("amr");

    public static final String VCR_SAVE_PATH = folder("vcr");

    /** showAllState of a message whose text is longer than the collapsed lines ("全文" shown). */
    public static final int TS_TEXT_SHOWALL = 1;

    /** showAllState of a message whose text fits (no "全文"). 0 means not measured yet. */
    public static final int TS_TEXT_NO_SHOWALL = 2;

    /** The message buttons of the send panel, by message type ("11", "50", "60", ...). */
    public static Map<String, MsgBtnState> msgBtnState = new HashMap<String, MsgBtnState>();

    private static String folder(String name) {
        Context context = MyApp.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
