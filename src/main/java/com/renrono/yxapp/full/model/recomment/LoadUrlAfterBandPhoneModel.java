package com.renrono.yxapp.full.model.recomment;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

/**
 * Reply with the page to open once the phone is bound.
 */
public class LoadUrlAfterBandPhoneModel extends EntityData {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static LoadUrlAfterBandPhoneModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LoadUrlAfterBandPhoneModel.class);
	}
}
