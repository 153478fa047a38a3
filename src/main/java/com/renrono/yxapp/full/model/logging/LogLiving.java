/*
 * Stores, as a LogLiving table row, a time amount sTime for one gno and one day. lvDate is a long,
 * so a yyyyMMdd day fits as a plain number whose numeric order matches date order, and rows can be
 * sorted or compared by day without parsing.
 */
package com.renrono.yxapp.full.model.logging;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Time spent in a live room on a day (lvDate yyyyMMdd, sTime seconds).
 */
@Table(name = "LogLiving")
public class LogLiving {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "gno")
	private String gno;

	@Column(name = "lvDate")
	private long lvDate;

	@Column(name = "sTime")
	private long sTime;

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

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}
}
