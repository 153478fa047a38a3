/*
 * Holds one group notice with its publisher fields. GpInfo nests it as notice, and fromJson can
 * also parse it alone through the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.group.setting;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class GpInform extends EntityData{

	/**
	 * un：发布人ID
	 * hd:发布人昵称
	 * bg:发布人头像
	 * notice: 群公告
	 * tm:提醒时间
	 */
	private String				un;
	private String				hd;
	private String				bg;
	private String				notice;
	/**
	 * tm is kept as a String, so whatever time format the JSON sends passes through unparsed.
	 */
	private String				tm;
	
	public String getBg() {
		return bg;
	}
	public void setBg(String bg) {
		this.bg = bg;
	}
	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}
	
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
	
	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	/**
	 * Absent keys leave the matching fields null.
	 */
	public static GpInform fromJson(String jsonStr) {
        return DataGson.getInstance().fromJson(jsonStr, GpInform.class);
	}
}
