package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import org.xutils.db.annotation.Table;

/**
 * Has all BaseGMsg columns but its own AGoMsg table.
 */
@Table(name = "AGoMsg")
public class AGoMsg extends BaseGMsg {
	private static final long serialVersionUID = 7102815484515704217L;
	
	public static AGoMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, AGoMsg.class);
	}
}
