/*
 * Holds one reply of the group sync as parsed by DataGson: the conversation entries in groups,
 * separate gno lists that mark special groups, image resources, live-room tips, the new-user and
 * live-ban values, and the system messages to delete.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.msg.DeleteSystemMsg;

import java.util.List;

/**
 * Reply of the group sync.
 */
public class SyLrResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<SyLR> groups;

	/**
	 * topGnos, kfTipsGnos and noDelGnos hold only gno strings, named like the superType values
	 * that SuperGpModel stores for each gno.
	 */
	private List<String> topGnos;

	private List<String> kfTipsGnos;

	private List<String> noDelGnos;

	private List<String> imgRes;

	private List<String> liveRmTips;

	private String isNewUsr;

	private String liveBanTime;

	private List<DeleteSystemMsg> msgsToDelete;

	public List<SyLR> getGroups() {
		return groups;
	}

	public List<String> getTopGnos() {
		return topGnos;
	}

	public List<String> getKfTipsGnos() {
		return kfTipsGnos;
	}

	public List<String> getNoDelGnos() {
		return noDelGnos;
	}

	public List<String> getImgRes() {
		return imgRes;
	}

	public List<String> getLiveRmTips() {
		return liveRmTips;
	}

	public void setLiveRmTips(List<String> liveRmTips) {
		this.liveRmTips = liveRmTips;
	}

	public String getIsNewUsr() {
		return isNewUsr;
	}

	public String getLiveBanTime() {
		return liveBanTime;
	}

	public List<DeleteSystemMsg> getMsgsToDelete() {
		return msgsToDelete;
	}

	public static SyLrResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SyLrResp.class);
	}
}
