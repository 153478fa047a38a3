package com.renrono.yxapp.full.model;

/**
 * Reply listing the groups to hide: gnos is a comma-separated string of gnos.
 */
public class GroupHideResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private String gnos;

	public String getGnos() {
		return gnos;
	}

	public static GroupHideResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GroupHideResp.class);
	}
}
