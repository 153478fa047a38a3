/*
 * Serializable record of one label with oid, abelId, labelName, img, shape and boder strings and
 * their accessors, parsed from JSON through DataGson and also filled when TagDataResponse is
 * parsed.
 */
package com.renrono.yxapp.full.model.usertag;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

public class UserTagData implements Serializable{
	/**
	 * Serialized instances load only while this value stays the same, so changing it makes older
	 * stored data fail to read.
	 */
	private static final long serialVersionUID = 8888547716598088264L;

	/**
	 * With Gson's default mapping, field names as written, including abelId and boder, are the
	 * keys matched in the JSON, so renaming a field stops its value from being read.
	 */
	private String oid;
	private String abelId;
	private String labelName;
	private String img;
	private String shape;
	private String boder;
	
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getAbelId() {
		return abelId;
	}
	public void setAbelId(String abelId) {
		this.abelId = abelId;
	}
	public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public String getBoder() {
		return boder;
	}
	public void setBoder(String boder) {
		this.boder = boder;
	}
	
	public static UserTagData fromJson(String json) {
		return DataGson.getInstance().fromJson(json, UserTagData.class);
	}
}
