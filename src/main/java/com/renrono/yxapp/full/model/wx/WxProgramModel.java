/*
 * Maps to the xUtils table WxProgramModel with columns wxAppKey and tm, and also builds instances
 * from JSON through DataGson, so the same class serves both storage and parsing.
 */
package com.renrono.yxapp.full.model.wx;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "WxProgramModel")
public class WxProgramModel extends EntityData {

	public String getWxAppKey() {
		return wxAppKey;
	}

	public void setWxAppKey(String wxAppKey) {
		this.wxAppKey = wxAppKey;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	/**
	 * Column names equal the Java field names; renaming a field leaves the column unchanged but
	 * changes the JSON key it matches.
	 */
	@Column(name = "wxAppKey")
	private String wxAppKey;

	@Column(name = "tm")
	private String tm;

	public static WxProgramModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, WxProgramModel.class);
	}

}
