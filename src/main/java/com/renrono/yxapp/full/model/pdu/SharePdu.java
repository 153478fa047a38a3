package com.renrono.yxapp.full.model.pdu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A shared product (tid) in the SharePdu table; tm sorts.
 */
@Table(name = "SharePdu")
public class SharePdu {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "tid")
	private String tid;

	@Column(name = "tm")
	private long tm;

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
