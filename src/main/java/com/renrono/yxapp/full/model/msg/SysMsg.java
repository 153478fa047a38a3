/*
 * Holds the notify text of a system message, read from JSON through DataGson; there is no setter
 * and no toJson, so this payload is only ever parsed.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * System message payload (tp 9999).
 */
public class SysMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String notify;

	public String getNotify() {
		return notify;
	}

	public static SysMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SysMsg.class);
	}
}
