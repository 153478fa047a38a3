/*
 * Carries the text of a text message and atOid, and converts both ways through DataGson.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;

/**
 * Text message payload (tp 80) with the oids of the persons @-ed.
 */
public class SingleText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;

	private String atOid;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAtOid() {
		return atOid;
	}

	public void setAtOid(String atOid) {
		this.atOid = atOid;
	}

	/**
	 * fromJson and toJson use the same DataGson instance, so a payload written by toJson parses
	 * back with the same text and atOid.
	 */
	public static SingleText fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SingleText.class);
	}

	public static String toJson(SingleText singleText) {
		return DataGson.getInstance().toJson(singleText);
	}
}
