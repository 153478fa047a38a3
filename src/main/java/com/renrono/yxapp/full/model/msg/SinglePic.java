/*
 * Carries an image reference and the isEmoji flag of a picture message, and converts it to and
 * from JSON through DataGson; isEmoji has no setter, so only parsing sets it.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Picture message payload (tp 110); isEmoji Y for an emoticon.
 */
public class SinglePic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;

	private String isEmoji;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIsEmoji() {
		return isEmoji;
	}

	public static SinglePic fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SinglePic.class);
	}

	public static String toJson(SinglePic singlePic) {
		return DataGson.getInstance().toJson(singlePic);
	}
}
