/*
 * Holds values read from JSON by fromJson through the shared DataGson instance, mixing the
 * primitive ints ttl and ptype with boxed and string fields.
 */
package com.renrono.yxapp.full.model.redpaper;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class RedpaperOpen extends EntityData {

	private static final long serialVersionUID = 1L;

	/**
	 * 打开时间
	 */
	private String st;
	
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}

	/**
	 * 剩余时间
	 */
	private int ttl;
	
	/**
	 * 服务器时间
	 */
	private Long sts;
	
	public Long getSts() {
		return sts;
	}
	public void setSts(Long sts) {
		this.sts = sts;
	}
	public Integer getTtl() {
		return ttl;
	}
	/**
	 * Takes an Integer and unboxes it, so passing null throws NullPointerException; a plain int
	 * such as setTtl(5) resolves to the int overload further down instead.
	 */
	public void setTtl(Integer ttl) {
		this.ttl = ttl;
	}
	/**
	 * 产品类型
	 */
	private int ptype;
	

	public int getPtype() {
		return ptype;
	}
	public void setPtype(int ptype) {
		this.ptype = ptype;
	}
	public void setTtl(int ttl) {
		this.ttl = ttl;
	}
	/**
	 * 读包形象
	 */
	private String img;
	 
	/**
	 * 名字
	 */
	private String nm;
	
	private String oid;
	
	private String sign;
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

	public String getNm() {
		return nm;
	}
	public void setNm(String nm) {
		this.nm = nm;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}

	public static RedpaperOpen fromJson(String json) {
		return DataGson.getInstance().fromJson(json, RedpaperOpen.class);
    }
}
