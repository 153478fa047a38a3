/*
 * Plain Serializable model decoded by fromJson through the shared Gson. It has no table mapping,
 * and LinkProdResp holds a list of it.
 */
package com.renrono.yxapp.full.model.goods;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

/**
 * A linked product shown in the goods tab: its page (webUrl) and pictures.
 */
public class LinkProdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prodId;

	private String nm;

	private String img;

	private String title;

	/**
	 * webUrl and prodImgs have no setters, so only JSON decoding or Java deserialization fills
	 * them.
	 */
	private String webUrl;

	/**
	 * Stays null, not empty, when the JSON has no prodImgs key.
	 */
	private List<String> prodImgs;

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public List<String> getProdImgs() {
		return prodImgs;
	}

	public static LinkProdModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LinkProdModel.class);
	}
}
