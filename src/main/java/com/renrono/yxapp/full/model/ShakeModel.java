package com.renrono.yxapp.full.model;

/**
 * Reply of the shake game: tp is S (shake) or C (catch); suprisePos is set when a surprise shows.
 */
public class ShakeModel extends EntityData {

	private static final long serialVersionUID = 1L;

	private String tp;

	private String suprisePos;

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getSuprisePos() {
		return suprisePos;
	}

	public static ShakeModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, ShakeModel.class);
	}
}
