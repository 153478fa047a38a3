package com.renrono.yxapp.full.utils;

import java.io.File;

public class FileUitl {

    /** Size in bytes; 0 for a missing file. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0L;
    }
}
