package com.renrono.yxapp.full.model.pay;

import com.renrono.yxapp.full.model.EntityData;

/**
 * Reply of a payment: the order code.
 */
public class Payment extends EntityData {

	private static final long serialVersionUID = 1L;

	private String oc;

	public String getOc() {
		return oc;
	}

	public void setOc(String oc) {
		this.oc = oc;
	}
}
