package com.renrono.yxapp.full.model.group;

import java.io.Serializable;

/**
 * An ad of a live room: tp U opens url, tp P opens a product (purl).
 */
public class LiveAds implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String LIVEAD_TYPE_P = "P";

	public static final String LIVEAD_TYPE_U = "U";

	private String adId;

	private String img;

	private String url;

	private String tp;

	private LiveAdsPurl purl;

	public String getAdId() {
		return adId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public LiveAdsPurl getPurl() {
		return purl;
	}
}
