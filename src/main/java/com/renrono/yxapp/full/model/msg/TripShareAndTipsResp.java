/*
 * Wraps the list of recommended trip shares, each a GMsg, parsed through DataGson; setMsgs lets a
 * caller replace the list after parsing.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with the recommended trip shares.
 */
public class TripShareAndTipsResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<GMsg> msgs;

	public List<GMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<GMsg> msgs) {
		this.msgs = msgs;
	}

	public static TripShareAndTipsResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TripShareAndTipsResp.class);
	}
}
