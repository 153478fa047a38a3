/*
 * Row type for the xUtils table LogStat: an id key, a gno string and two longs, lvDate and lvTime,
 * with plain accessors.
 */
package com.renrono.yxapp.full.model.logging;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="LogStat")                                                            
public class LogStat {
	
	/**
	 * Marked isId, so xUtils treats it as the row key; it is protected rather than private, so
	 * subclasses can read it directly.
	 */
	@Column(name = "id", isId = true)
	protected long id;
	
	@Column(name = "gno")
	private String gno;
	
	@Column(name = "lvDate")
	private long lvDate;
	
	@Column(name = "lvTime")
	private long lvTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public long getLvDate() {
		return lvDate;
	}

	public void setLvDate(long lvDate) {
		this.lvDate = lvDate;
	}

	public long getLvTime() {
		return lvTime;
	}

	public void setLvTime(long lvTime) {
		this.lvTime = lvTime;
	}

	
}
