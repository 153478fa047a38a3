/*
 * Maps one row of the PublishedPdu table through xUtils annotations. Only tm has a setter here, so
 * code can re-stamp the time, while tid and json keep the values the table held.
 */
package com.renrono.yxapp.full.model.pdu;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A published product (tid) and its JSON in the PublishedPdu table.
 */
@Table(name = "PublishedPdu")
public class PublishedPdu {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "tid")
	private String tid;

	@Column(name = "tm")
	private long tm;

	@Column(name = "json")
	private String json;

	public String getTid() {
		return tid;
	}

	public long getTm() {
		return tm;
	}

	/**
	 * Changes only the in-memory object; the row keeps its old tm until the object is saved again.
	 */
	public void setTm(long tm) {
		this.tm = tm;
	}

	public String getJson() {
		return json;
	}
}
