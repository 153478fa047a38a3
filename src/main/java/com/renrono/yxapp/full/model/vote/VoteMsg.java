/*
 * Adds JSON conversion through DataGson to BaseGMsg and names its xUtils database table VoteMsg;
 * it declares no fields of its own beyond the serial version.
 */
package com.renrono.yxapp.full.model.vote;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.msg.BaseGMsg;

import org.xutils.db.annotation.Table;

@Table(name="VoteMsg")
public class VoteMsg extends BaseGMsg {
	private static final long serialVersionUID = 1L; 
	
	public static VoteMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, VoteMsg.class);
	}
	
	public static String toJson(VoteMsg vm) {
		return DataGson.getInstance().toJson(vm);
	}
}
