package com.renrono.yxapp.full.model.liveroom;

import java.io.Serializable;

/**
 * A tag of a live room and its colour (hex without #).
 */
public class LRoomTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag;

	private String col;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}
}
