package com.renrono.yxapp.full.model.msg;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A voice message this user has played (DoneAudioDao), by its gmid.
 */
@Table(name = "DoneAudio")
public class DoneAudio {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "gmid")
	private String gmid;

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}
}
