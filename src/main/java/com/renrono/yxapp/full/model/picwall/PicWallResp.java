/*
 * Wraps the picture wall's list of PicWall items. Both classes are Serializable, so the whole list
 * can be passed as one object. pics stays null until it is set.
 */
package com.renrono.yxapp.full.model.picwall;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures handed to the picture wall.
 */
public class PicWallResp implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PicWall> pics;

	public List<PicWall> getPics() {
		return pics;
	}

	public void setPics(List<PicWall> pics) {
		this.pics = pics;
	}
}
