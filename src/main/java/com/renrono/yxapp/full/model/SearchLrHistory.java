package com.renrono.yxapp.full.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One search word of the live-room search history; lt is when it was searched.
 */
@Table(name = "SearchLrHistory")
public class SearchLrHistory {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "str")
	private String str;

	@Column(name = "lt")
	private String lt;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public String getLt() {
		return lt;
	}

	public void setLt(String lt) {
		this.lt = lt;
	}
}
