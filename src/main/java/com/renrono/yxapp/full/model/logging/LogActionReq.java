/*
 * Wraps a list of LogAction entries in txt and turns the whole request into JSON through the
 * shared DataGson instance.
 */
package com.renrono.yxapp.full.model.logging;

import com.renrono.yxapp.full.model.DataGson;

import java.util.List;

public class LogActionReq {
	private List<LogAction> txt;

	public List<LogAction> getTxt() {
		return txt;
	}

	public void setTxt(List<LogAction> txt) {
		this.txt = txt;
	}

	public static String toJson(LogActionReq obj) {
		return DataGson.getInstance().toJson(obj);
	}
}
