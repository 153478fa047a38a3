package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Ad message payload (tp 100); cp T is a share ad whose url is a tid.
 */
public class AdMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cp;

	private String url;

	public String getCp() {
		return cp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static AdMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, AdMsg.class);
	}
}
