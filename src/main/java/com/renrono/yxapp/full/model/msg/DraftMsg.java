/*
 * Row type for the xUtils table DraftMsg, holding a txt string and an atOid string alongside a
 * gno; it implements Serializable directly rather than extending EntityData.
 */
package com.renrono.yxapp.full.model.msg;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="DraftMsg")
public class DraftMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The isId row key; no accessor exposes it here.
	 */
	@Column(name = "id", isId = true)
	protected long id;
	
	@Column(name="gno")
	private String gno;

	@Column(name = "txt")
	private String txt;
	
	@Column(name = "atOid")
	private String atOid;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getAtOid() {
		return atOid;
	}

	public void setAtOid(String atOid) {
		this.atOid = atOid;
	}
	
}
