/*
 * Binds the BaseGMsg columns to the GMsgBest table, with a fromJson that returns a GMsgBest
 * instead of a BaseGMsg.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import org.xutils.db.annotation.Table;

@Table(name = "GMsgBest")
public class GMsgBest extends BaseGMsg {
	private static final long serialVersionUID = 5897162635217682683L;

	
	
	public static GMsgBest fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GMsgBest.class);
	}
}
