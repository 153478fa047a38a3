package com.renrono.yxapp.full.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes pictures taken or picked to files.
 */
public class CameraUtil {

	/** Saves bmp as a JPEG at path, replacing what is there. */
	public static void saveBitmap(String path, Bitmap bmp) {
		File f = new File(path);
		if (f.getParentFile() != null && !f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			Log.e("DATA", "CameraUtil=>" + e.getMessage(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
