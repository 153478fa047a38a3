/*
 * Holds one reward record. The sender side uses unprefixed fields and the receiver side uses
 * fields prefixed with to. The amount is kept both as the Double rwd and as display strings.
 * fromJson fills it through the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.reward;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class SendReward extends EntityData {

	/**
	 * 发送 uid
	 */
	private String mid;
	
	private String nm;
	
	private String oid;
	
	private String img;
	  
	/**
	 * 接受 to 
	 */
	private String toNm;
	
	private String toOid;
	
	private String toImg;
	
	
	/**
	 * Numeric amount kept apart from rwdStr and rwdStrLst; no code here keeps them in step, so
	 * setting one leaves the others unchanged.
	 */
	private Double rwd;
	
	
	private String rwdStr;
	
	// 奖励方式 分行排列 25\n, 27\n...
	
	private String rwdStrLst;
	
	
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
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
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getToNm() {
		return toNm;
	}
	public void setToNm(String toNm) {
		this.toNm = toNm;
	}
	public String getToOid() {
		return toOid;
	}
	public void setToOid(String toOid) {
		this.toOid = toOid;
	}
	public String getToImg() {
		return toImg;
	}
	public void setToImg(String toImg) {
		this.toImg = toImg;
	}
	public Double getRwd() {
		return rwd;
	}
	public void setRwd(Double rwd) {
		this.rwd = rwd;
	}
	public String getRwdStr() {
		return rwdStr;
	}
	public void setRwdStr(String rwdStr) {
		this.rwdStr = rwdStr;
	}
	public String getRwdStrLst() {
		return rwdStrLst;
	}
	public void setRwdStrLst(String rwdStrLst) {
		this.rwdStrLst = rwdStrLst;
	}

	public static SendReward fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SendReward.class);
    }
}
