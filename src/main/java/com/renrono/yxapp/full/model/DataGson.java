package com.renrono.yxapp.full.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * The one Gson of the app. JSON keys are the Java field names. Only static fields are left out:
 * transient fields such as BaseGMsg.rps (the replies under a trip share) are read and written.
 */
public class DataGson {

	private static Gson gson;

	public static synchronized Gson getInstance() {
		if (gson == null) {
			gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
		}
		return gson;
	}
}
