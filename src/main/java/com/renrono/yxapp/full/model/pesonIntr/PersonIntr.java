package com.renrono.yxapp.full.model.pesonIntr;

import java.io.Serializable;

/**
 * A picture of the user's introduction (LoginUser.imgs).
 */
public class PersonIntr implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
