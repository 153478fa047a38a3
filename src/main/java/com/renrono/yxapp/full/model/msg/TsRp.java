package com.renrono.yxapp.full.model.msg;

import java.io.Serializable;

/**
 * A reply under a trip share: who (oid, mn) answers whom (oidRel, mnRel) with txt; cid names it
 * (a push M5 deletes it by that id).
 */
public class TsRp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;

	private String oid;

	private String oidRel;

	private String mn;

	private String mnRel;

	private String txt;

	public String getCid() {
		return cid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOidRel() {
		return oidRel;
	}

	public String getMn() {
		return mn;
	}

	public String getMnRel() {
		return mnRel;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
