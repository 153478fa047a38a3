/*
 * Response wrapper that implements Serializable directly instead of extending EntityData, carrying
 * a list of UserTagData and an error string; it is built only from JSON through DataGson.
 */
package com.renrono.yxapp.full.model.usertag;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

public class TagDataResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private List<UserTagData> userLabels;
	private String error;
	
	public List<UserTagData> getUserLabels() {
		return userLabels;
	}
	public void setUserLabels(List<UserTagData> userLabels) {
		this.userLabels = userLabels;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	
	/**
	 * Each element of userLabels is parsed as UserTagData by the same reader, and a missing list
	 * stays null.
	 */
	public static TagDataResponse fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TagDataResponse.class);
	}
}
