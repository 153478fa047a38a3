package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Has all BaseGMsg columns but its own AGoMsg table, and keeps the replies (rps, no column of
 * BaseGMsg) as JSON.
 */
@Table(name = "AGoMsg")
public class AGoMsg extends BaseGMsg {
	private static final long serialVersionUID = 7102815484515704217L;

	@Column(name = "rpsJson")
	private String rpsJson;

	public String getRpsJson() {
		return rpsJson;
	}

	public void setRpsJson(String rpsJson) {
		this.rpsJson = rpsJson;
	}
	
	public static AGoMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, AGoMsg.class);
	}
}
