/*
 * Carries one group's message-button states, its ext config list and a local video setting. It
 * converts between this object and JSON through the shared DataGson instance, so fromJson applied
 * to a toJson result gives back the same fields.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.group.video.VideoLocalSetting;

import java.util.List;

/**
 * Message-button settings of a group (gcid), app settings and the local video setting.
 */
public class MsgBtnStateResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private String gcid;

	/**
	 * One state for each message button of the group gcid.
	 */
	private List<MsgBtnState> gmts;

	private List<ExtConfig> ext;

	private VideoLocalSetting videoLocalSetting;

	public String getGcid() {
		return gcid;
	}

	public List<MsgBtnState> getGmts() {
		return gmts;
	}

	public List<ExtConfig> getExt() {
		return ext;
	}

	public VideoLocalSetting getVideoLocalSetting() {
		return videoLocalSetting;
	}

	public static MsgBtnStateResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, MsgBtnStateResp.class);
	}

	public static String toJson(MsgBtnStateResp msgBtnStateResp) {
		return DataGson.getInstance().toJson(msgBtnStateResp);
	}
}
