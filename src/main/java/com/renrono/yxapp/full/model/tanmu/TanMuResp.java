/*
 * Wraps a list of TanMu entries and converts the whole response to and from JSON through the
 * instance DataGson.getInstance() returns, so both directions share its settings.
 */
package com.renrono.yxapp.full.model.tanmu;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class TanMuResp extends EntityData {
	private List<TanMu> tanmus;
	
	
	public List<TanMu> getTanmus() {
		return tanmus;
	}
	
	public void setTanmus(List<TanMu> tanmus) {
		this.tanmus = tanmus;
	}
	
	public static String toJson(TanMuResp tanmuResp) {
		return DataGson.getInstance().toJson(tanmuResp);
	}
	
	/**
	 * Each nested TanMu in the list is built by this same reader.
	 */
	public static TanMuResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TanMuResp.class);
	}
}
