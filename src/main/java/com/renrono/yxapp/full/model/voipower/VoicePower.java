/*
 * Model with a single string field ls, read and written through its accessors and built from JSON
 * through the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.voipower;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class VoicePower extends EntityData {
	private static final long serialVersionUID = -5776041470270537710L;
	
	public String getLs() {
		return ls;
	}
	public void setLs(String ls) {
		this.ls = ls;
	}
	private String ls;
	public static VoicePower fromJson(String json) {
		return DataGson.getInstance().fromJson(json, VoicePower.class);
	}
}
