/*
 * Gson fills datas from the reply's datas array and turns each element into an AdData; error and
 * code come from EntityData.
 */
package com.renrono.yxapp.full.model.ad;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.ad.AdData;

import java.util.List;

/**
 * Reply with the ads to store.
 */
public class AdDataResponse extends EntityData {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when the reply has no datas key, so callers check it before iterating.
	 */
	private List<AdData> datas;

	public List<AdData> getDatas() {
		return datas;
	}

	public void setDatas(List<AdData> datas) {
		this.datas = datas;
	}

	public static AdDataResponse fromJson(String json) {
		return DataGson.getInstance().fromJson(json, AdDataResponse.class);
	}
}
