/*
 * Holds the per-group message-button replies of the public groups, parsed from JSON through the
 * shared DataGson instance; each gcd entry is one MsgBtnStateResp.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with the message-button settings of the public groups.
 */
public class MsgBtnPublicResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<MsgBtnStateResp> gcd;

	public List<MsgBtnStateResp> getGcd() {
		return gcd;
	}

	public static MsgBtnPublicResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, MsgBtnPublicResp.class);
	}
}
