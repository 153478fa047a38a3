/*
 * Holds a group's payment state as flat fields and two id lists, and extends EntityData for error
 * and code. Unlike most replies here, it has no fromJson of its own. Flags such as ep, isPassYx,
 * isExpr and isSetOpen are Strings, while pc and ePrice are numbers that default to 0 when their
 * key is absent.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Payment state of a group: paid (ep), fee tips and price, admins.
 */
public class GroupPayment extends EntityData {

	private static final long serialVersionUID = 1L;

	private String ep;

	private String nm;

	private String pcStr;

	private String isPassYx;

	private String yxTips;

	private String eTips;

	private String eBtn;

	private String tips;

	private String tipsUrl;

	private String feeUrl;

	private String isExpr;

	private String isSetOpen;

	/**
	 * pc is an int kept next to the text pcStr. Nothing here keeps the two in step, so setting one
	 * leaves the other unchanged.
	 */
	private int pc;

	/**
	 * A double, so a price such as 9.9 keeps its fraction but carries binary rounding; a missing
	 * key gives 0.0.
	 */
	private double ePrice;

	private List<String> adminIds;

	private List<String> stOpenIds;

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getPcStr() {
		return pcStr;
	}

	public void setPcStr(String pcStr) {
		this.pcStr = pcStr;
	}

	public String getIsPassYx() {
		return isPassYx;
	}

	public String getYxTips() {
		return yxTips;
	}

	public String geteTips() {
		return eTips;
	}

	public void seteTips(String eTips) {
		this.eTips = eTips;
	}

	public String geteBtn() {
		return eBtn;
	}

	public void seteBtn(String eBtn) {
		this.eBtn = eBtn;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTipsUrl() {
		return tipsUrl;
	}

	public void setTipsUrl(String tipsUrl) {
		this.tipsUrl = tipsUrl;
	}

	public String getFeeUrl() {
		return feeUrl;
	}

	public String getIsExpr() {
		return isExpr;
	}

	public String getIsSetOpen() {
		return isSetOpen;
	}

	public void setIsSetOpen(String isSetOpen) {
		this.isSetOpen = isSetOpen;
	}

	public int getPc() {
		return pc;
	}

	public void setPc(int pc) {
		this.pc = pc;
	}

	public double getePrice() {
		return ePrice;
	}

	public void setePrice(double ePrice) {
		this.ePrice = ePrice;
	}

	/**
	 * The setters keep the list objects passed in, and a null list is stored as null.
	 */
	public List<String> getAdminIds() {
		return adminIds;
	}

	public void setAdminIds(List<String> adminIds) {
		this.adminIds = adminIds;
	}

	public List<String> getStOpenIds() {
		return stOpenIds;
	}

	public void setStOpenIds(List<String> stOpenIds) {
		this.stOpenIds = stOpenIds;
	}
}
