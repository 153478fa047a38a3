/*
 * Holds a leader verification record with name, image group, ID and photo ids and URLs, phone, and
 * a status code bv that is compared against the four string constants. Unlike the other models
 * shown here, its JSON helpers take the Gson instance from the caller instead of using DataGson.
 */
package com.renrono.yxapp.full.model.valid;

import com.google.gson.Gson;
import com.renrono.yxapp.full.model.EntityData;

public class LeaderValid extends EntityData {

	private static final long serialVersionUID = 2438427221343228081L;
	
	/**
	 * bv holds these codes as strings, so checks must use equals, for example
	 * AUTHED.equals(leader.getBv()), which also returns false without error when bv is unset.
	 */
	public static final String AUTHED = "1";
	public static final String UN_AUTH = "2";
	public static final String AUDITING = "0";
	public static final String ADD = "3";
	
	
	private String nm;
	/**
	 * 图片组id
	 */
	private String gId;
	
	/**
	 * 身份证正面图片id
	 */
	private String dId;
	
	/**
	 * 证件照片id
	 */
	private String pId;

	/**
	 * 手机号码
	 */
	private String rPh;

	/**
	 * 身份证图片组
	 */
	private String gUrl;

	/**
	 * 身份证正面图片
	 */
	private String dUrl;

	/**
	 * 证件照片
	 */
	private String pUrl;	
	
	/**
	 * 认证状态"0":审核中"1":已认证"2":未认证 "3":添加领队信息时默认参数
	 */
	private String bv;
	
	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}
	
	public String getgId() {
		return gId;
	}

	public void setgId(String gId) {
		this.gId = gId;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getrPh() {
		return rPh;
	}

	public void setrPh(String rPh) {
		this.rPh = rPh;
	}

	public String getgUrl() {
		return gUrl;
	}

	public void setgUrl(String gUrl) {
		this.gUrl = gUrl;
	}

	public String getdUrl() {
		return dUrl;
	}

	public void setdUrl(String dUrl) {
		this.dUrl = dUrl;
	}

	public String getpUrl() {
		return pUrl;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}
	
	public String getBv() {
		return bv;
	}

	public void setBv(String bv) {
		this.bv = bv;
	}

	/**
	 * The caller supplies the Gson, so field mapping depends on that instance's settings, and a
	 * null js gives null back.
	 */
	public static LeaderValid fromJson(Gson gson ,String js) {
		return gson.fromJson(js, LeaderValid.class);
	}
	
	/**
	 * Writes with the Gson the caller passes, so a round trip gives the same fields back only if
	 * both calls use instances with matching settings.
	 */
	public static String toJson(Gson gson, LeaderValid leader) {
		return gson.toJson(leader);
	}
}
