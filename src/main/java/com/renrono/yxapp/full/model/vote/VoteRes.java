/*
 * Holds the picture address carried by a vote message. fromJson builds it from the message's JSON
 * text through the shared DataGson parser.
 */
package com.renrono.yxapp.full.model.vote;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Vote message payload (tp 180).
 */
public class VoteRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public static VoteRes fromJson(String json) {
		return DataGson.getInstance().fromJson(json, VoteRes.class);
	}
}
