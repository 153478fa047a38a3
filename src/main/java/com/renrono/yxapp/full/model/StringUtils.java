/*
 * Returns true for null or a zero-length string; a string of spaces counts as non-empty.
 */
package com.renrono.yxapp.full.model;

import android.text.TextUtils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
}
