/*
 * Response holder with two separate GMsg lists, datas and msgs, plus an int pt; it declares
 * fromJson but no toJson of its own.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class GMsgResp extends EntityData {
	private static final long serialVersionUID = 6682029259924269635L;

	private List<GMsg> datas;
	private List<GMsg> msgs;
	
	/**
	 * Stays 0 when never set.
	 */
	private int pt;

	public List<GMsg> getDatas() {
		return datas;
	}

	public void setDatas(List<GMsg> datas) {
		this.datas = datas;
	}

	public int getPt() {
		return pt;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public List<GMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<GMsg> msgs) {
		this.msgs = msgs;
	}

	public static GMsgResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GMsgResp.class);
	}
}
