/*
 * Plain Serializable holder filled by Gson in fromJson. The JSON keys must match the field names
 * gmid, nm, icon and urlName exactly, and a missing key leaves its field null.
 */
package com.renrono.yxapp.full.model;

import java.io.Serializable;

/**
 * File message payload (tp 300): display name, icon and the file's URL.
 */
public class MyFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gmid;

	private String nm;

	private String icon;

	private String urlName;

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * urlName has no setter, so only fromJson or Java deserialization fills it.
	 */
	public String getUrlName() {
		return urlName;
	}

	public static MyFile fromJson(String json) {
		return DataGson.getInstance().fromJson(json, MyFile.class);
	}
}
