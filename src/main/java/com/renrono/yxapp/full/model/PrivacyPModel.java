package com.renrono.yxapp.full.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One-row table (PrivacyPDao): a stored row means the privacy terms were accepted.
 */
@Table(name = "PrivacyPModel")
public class PrivacyPModel {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "st")
	private String st;

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}
}
