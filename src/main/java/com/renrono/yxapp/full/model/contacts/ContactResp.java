package com.renrono.yxapp.full.model.contacts;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply of the friend sync: the friends (fds) and the tips and icon shown above the contact list.
 */
public class ContactResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<Contact> fds;

	private String tips;

	private String tips2;

	private String tips3;

	private String icon;

	public List<Contact> getFds() {
		return fds;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTips2() {
		return tips2;
	}

	public String getTips3() {
		return tips3;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public static ContactResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, ContactResp.class);
	}
}
