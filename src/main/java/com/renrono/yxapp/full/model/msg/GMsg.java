/*
 * Binds the BaseGMsg columns to the GMsg table; its fromJson hides BaseGMsg.fromJson so callers
 * get a GMsg.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import org.xutils.db.annotation.Table;

@Table(name = "GMsg")
public class GMsg extends BaseGMsg {
	private static final long serialVersionUID = 7102815484515704217L;
	
	public static GMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GMsg.class);
	}
}
