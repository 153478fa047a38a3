package com.renrono.yxapp.full.model;

import java.util.List;

/**
 * Reply with the hot search words shown under the live-room search.
 */
public class HotKeysResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<String> hkeys;

	public List<String> getHkeys() {
		return hkeys;
	}

	public static HotKeysResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, HotKeysResp.class);
	}
}
