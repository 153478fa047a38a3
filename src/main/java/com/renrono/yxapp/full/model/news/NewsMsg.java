/*
 * Carries a news item: its gno, title, picture, url, publisher name and id, the lm and ls values
 * and a list of paths, and converts both ways through DataGson. pub has only a getter and pubOid
 * only a setter, so parsing fills pub and pubOid leaves the object only through toJson.
 */
package com.renrono.yxapp.full.model.news;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

/**
 * News message payload (tp 90).
 */
public class NewsMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gno;

	private String title;

	private String pic;

	private String url;

	private String pub;

	private String pubOid;

	private String lm;

	private String ls;

	/**
	 * A list kept apart from the single pic; nothing ties their contents together.
	 */
	private List<String> paths;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPub() {
		return pub;
	}

	public void setPubOid(String pubOid) {
		this.pubOid = pubOid;
	}

	public String getLm() {
		return lm;
	}

	public void setLm(String lm) {
		this.lm = lm;
	}

	public String getLs() {
		return ls;
	}

	public void setLs(String ls) {
		this.ls = ls;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public static NewsMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, NewsMsg.class);
	}

	public static String toJson(NewsMsg newsMsg) {
		return DataGson.getInstance().toJson(newsMsg);
	}
}
