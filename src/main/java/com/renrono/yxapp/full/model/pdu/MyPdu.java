package com.renrono.yxapp.full.model.pdu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One of my products (tid) in the MyPdu table; open is its open state.
 */
@Table(name = "MyPdu")
public class MyPdu {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "tid")
	private String tid;

	@Column(name = "tm")
	private long tm;

	@Column(name = "open")
	private String open;

	public String getTid() {
		return tid;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}
}
