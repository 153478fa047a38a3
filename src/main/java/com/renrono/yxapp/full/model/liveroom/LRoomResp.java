/*
 * Wraps a list of LRoom objects from a server reply, parsed by fromJson through DataGson; setDatas
 * lets a caller replace the list after parsing.
 */
package com.renrono.yxapp.full.model.liveroom;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with a page of live rooms.
 */
public class LRoomResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<LRoom> datas;

	public List<LRoom> getDatas() {
		return datas;
	}

	public void setDatas(List<LRoom> datas) {
		this.datas = datas;
	}

	public static LRoomResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LRoomResp.class);
	}
}
