/*
 * Holds a coin value in two string forms, coin and coinStr, filled from JSON by fromJson through
 * the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.redpaper;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class RedpaperCoin extends EntityData {

	private String coin;
	/**
	 * A separate field from coin; nothing here derives one from the other, so they change only
	 * through their own setters.
	 */
	private String coinStr;

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getCoin() {
		return coin;
	}
	
    public String getCoinStr() {
		return coinStr;
	}

	public void setCoinStr(String coinStr) {
		this.coinStr = coinStr;
	}

	public static RedpaperCoin fromJson(String json) {
		return DataGson.getInstance().fromJson(json, RedpaperCoin.class);
    }
}
