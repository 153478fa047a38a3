/*
 * Plain holder of two strings, gt and mt, and a long lts, with accessors only.
 */
package com.renrono.yxapp.full.model.msg;

public class DeleteSystemMsg {
	private String gt;
	private String mt;
	/**
	 * Starts at 0 until set.
	 */
	private long lts;
	public String getGt() {
		return gt;
	}
	public void setGt(String gt) {
		this.gt = gt;
	}
	public String getMt() {
		return mt;
	}
	public void setMt(String mt) {
		this.mt = mt;
	}
	public long getLts() {
		return lts;
	}
	public void setLts(long lts) {
		this.lts = lts;
	}
	
	
}
