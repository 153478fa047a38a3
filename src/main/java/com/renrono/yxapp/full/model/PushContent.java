package com.renrono.yxapp.full.model;

/**
 * Pushed notice: the gno it concerns, a content code or JSON, and the text shown.
 */
public class PushContent {

	private String gno;

	private String content;

	private String text;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public static PushContent fromJson(String json) {
		return DataGson.getInstance().fromJson(json, PushContent.class);
	}
}
