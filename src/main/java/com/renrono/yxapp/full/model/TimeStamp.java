package com.renrono.yxapp.full.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Sync cursor of the TimeStamp table (AppDao): lts is the last time stored under the key url.
 */
@Table(name = "TimeStamp")
public class TimeStamp {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "url")
	private String url;

	@Column(name = "lts")
	private String lts;

	public String getUrl() {
		return url;
	}

	public void seturl(String url) {
		this.url = url;
	}

	public String getLts() {
		return lts;
	}

	public void setLts(String lts) {
		this.lts = lts;
	}
}
