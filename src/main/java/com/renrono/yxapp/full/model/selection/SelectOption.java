/*
 * Plain holder of vId, val and an optional icon, built through a constructor or setters; unlike
 * the other models it does not extend EntityData.
 */
package com.renrono.yxapp.full.model.selection;

public class SelectOption {
	private String vId; //标签ID
	private String val; //标签描述
	private String icon;

	public SelectOption() {
	}

	public SelectOption(String vId, String val) {
		this.vId = vId;
		this.val = val;
	}

	/**
	 * Puts icon first: new SelectOption("a", "b") sets vId to a, while new SelectOption("i", "a",
	 * "b") sets icon to i and vId to a.
	 */
	public SelectOption(String icon, String vId, String val) {
		this.icon = icon;
		this.vId = vId;
		this.val = val;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getvId() {
		return vId;
	}
	public void setvId(String vId) {
		this.vId = vId;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
    
    
}
