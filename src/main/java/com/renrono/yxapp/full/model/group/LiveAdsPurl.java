/*
 * Serializable pair of an oid and a prodid. Gson reads the key prodid in lowercase, unlike the
 * prodId key of SyGoods.
 */
package com.renrono.yxapp.full.model.group;

import java.io.Serializable;

/**
 * The product a live-room ad points at.
 */
public class LiveAdsPurl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oid;

	private String prodid;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getProdid() {
		return prodid;
	}
}
