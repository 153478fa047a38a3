/*
 * Holds a titled list of NewAdLrg rooms, each an LRoom subclass, parsed from JSON through the
 * shared DataGson instance; lrg has a getter but no setter, so only parsing fills it.
 */
package com.renrono.yxapp.full.model.liveroom;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

/**
 * Ad of new live rooms shown in the feed.
 */
public class LiveRoomNewAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private List<NewAdLrg> lrg;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<NewAdLrg> getLrg() {
		return lrg;
	}

	public static LiveRoomNewAd fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LiveRoomNewAd.class);
	}
}
