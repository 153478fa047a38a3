/*
 * Holds the address of one picture of the picture wall. A list of these makes up PicWallResp.pics.
 */
package com.renrono.yxapp.full.model.picwall;

import java.io.Serializable;

/**
 * A picture of the picture wall.
 */
public class PicWall implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
