/*
 * Server reply for a paid order: the EntityData fields plus the string oc, converted to and from
 * JSON with the shared DataGson instance.
 */
package com.renrono.yxapp.full.utils.frinendinfo;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

/**
 * 付费订单响应
 */
public class PayOrderResp extends EntityData{
	private String oc;

	public void setOc(String oc) {
		this.oc = oc;
	}

	public String getOc() {
		return oc;
	}

	/**
	 * Callers in this package treat a null result as an unparsable reply.
	 */
	public static PayOrderResp fromJson(String json) {
		return DataGson.getInstance().fromJson(json,
				PayOrderResp.class);
	}

	public static String toJson(PayOrderResp list) {
		return DataGson.getInstance().toJson(list);
	}

}
