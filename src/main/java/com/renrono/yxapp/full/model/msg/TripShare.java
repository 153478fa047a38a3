/*
 * Holds a trip share for display and for JSON: text in con, pictures in imgs and paths, a video
 * with vc and sec, a place (sta, lat, lng), and liveGno, oid and tgs. showAllText is a boolean
 * that the view can switch with setShowAllText.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

/**
 * Trip share payload (tp 10): text, pictures or video, place and tags.
 */
public class TripShare implements Serializable {

	private static final long serialVersionUID = 1L;

	private String con;

	/**
	 * imgs and paths are two separate lists with their own setters, and nothing here keeps their
	 * sizes or order in step.
	 */
	private List<String> imgs;

	private List<String> paths;

	private String video;

	private String vc;

	private String sec;

	private String sta;

	/**
	 * Primitive doubles, so a share without a place reads 0.0, 0.0.
	 */
	private double lat;

	private double lng;

	private String liveGno;

	private String oid;

	/**
	 * tgs has a setter but no getter, so it leaves this object only through toJson.
	 */
	private String tgs;

	private boolean showAllText;

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVc() {
		return vc;
	}

	public String getSec() {
		return sec;
	}

	public void setSec(String sec) {
		this.sec = sec;
	}

	public String getSta() {
		return sta;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getLiveGno() {
		return liveGno;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setTgs(String tgs) {
		this.tgs = tgs;
	}

	public boolean isShowAllText() {
		return showAllText;
	}

	public void setShowAllText(boolean showAllText) {
		this.showAllText = showAllText;
	}

	public static TripShare fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TripShare.class);
	}

	public static String toJson(TripShare tripShare) {
		return DataGson.getInstance().toJson(tripShare);
	}
}
