package com.renrono.yxapp.full.model.update;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Reply of the version check: code is the version code, ver its name, desc what is new.
 */
public class UpdateVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String ver;

	private String desc;

	public int getCode() {
		return code;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDesc() {
		return desc;
	}

	public static UpdateVersion fromJson(String json) {
		return DataGson.getInstance().fromJson(json, UpdateVersion.class);
	}
}
