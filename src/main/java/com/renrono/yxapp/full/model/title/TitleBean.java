/*
 * Holds three string lists (liveRmTips, liveRmSearchTips, shareTips) that are read from JSON
 * through DataGson; only reading is offered, with no toJson counterpart.
 */
package com.renrono.yxapp.full.model.title;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class TitleBean extends EntityData {
	/**
	 * A fixed serial version lets serialized instances load again as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private List<String> liveRmTips;
	private List<String> liveRmSearchTips;
	private List<String> shareTips;
	
	public List<String> getLiveRmTips() {
		return liveRmTips;
	}
	public void setLiveRmTips(List<String> liveRmTips) {
		this.liveRmTips = liveRmTips;
	}
	public List<String> getLiveRmSearchTips() {
		return liveRmSearchTips;
	}
	public void setLiveRmSearchTips(List<String> liveRmSearchTips) {
		this.liveRmSearchTips = liveRmSearchTips;
	}
	
	public List<String> getShareTips() {
		return shareTips;
	}
	public void setShareTips(List<String> shareTips) {
		this.shareTips = shareTips;
	}
	
	/**
	 * A list that is absent from the JSON stays null rather than empty, so callers must check it
	 * before iterating.
	 */
	public static TitleBean fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TitleBean.class);
	}
}
