/*
 * Stores one entry of the conversation list both as a row of the SyLR table and as a JSON object
 * for DataGson. The fields marked @Column are the table columns. stOpenIds and lastMsg carry no
 * @Column, so they live only in memory and JSON and are not written to the row. compareTo orders
 * entries by lt, so sorting a list puts the entry with the largest lt first.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A conversation of the group list (SyLR table, GpDao): a group, live room (tp 25), one-to-one chat (tp 10) or product group (tp 20).
 */
@Table(name = "SyLR")
public class SyLR extends EntityData implements Comparable<SyLR> {

	private static final long serialVersionUID = 1L;

	@Column(name = "gno")
	private String gno;

	@Column(name = "nm")
	private String nm;

	@Column(name = "ico")
	private String ico;

	@Column(name = "tp")
	private String tp;

	@Column(name = "otp")
	private String otp;

	@Column(name = "oid")
	private String oid;

	@Column(name = "st")
	private String st;

	@Column(name = "isShow")
	private String isShow;

	@Column(name = "isTop")
	private String isTop;

	@Column(name = "isDefault")
	private String isDefault;

	/**
	 * Key of compareTo; an entry whose lt was never set keeps 0 and so sorts after every entry
	 * with a positive lt.
	 */
	@Column(name = "lt")
	private long lt;

	@Column(name = "ltMsg")
	private String ltMsg;

	/**
	 * Plain int, so an entry whose count was never set reads as 0 unread.
	 */
	@Column(name = "unRead")
	private int unRead;

	@Column(name = "msgOpenId")
	private String msgOpenId;

	@Column(name = "ep")
	private String ep;

	@Column(name = "isPassYx")
	private String isPassYx;

	@Column(name = "yxTips")
	private String yxTips;

	@Column(name = "eTips")
	private String eTips;

	@Column(name = "tips")
	private String tips;

	@Column(name = "eBtn")
	private String eBtn;

	@Column(name = "tipsUrl")
	private String tipsUrl;

	@Column(name = "igsStr")
	private String igsStr;

	@Column(name = "adminIdsStr")
	private String adminIdsStr;

	@Column(name = "pcStr")
	private String pcStr;

	/**
	 * pc and pcStr have separate setters, and nothing in this class derives one from the other, so
	 * a caller that changes one must set the other too.
	 */
	@Column(name = "pc")
	private int pc;

	@Column(name = "pushSt")
	private String pushSt;

	@Column(name = "beMineLive")
	private int beMineLive;

	@Column(name = "isHideNotShow")
	private String isHideNotShow;

	@Column(name = "isService")
	private String isService;

	@Column(name = "isSetOpen")
	private String isSetOpen;

	@Column(name = "grpPayAmount")
	private double grpPayAmount;

	private List<String> stOpenIds;

	/**
	 * Not a column and has no setter here, so it is filled only when the object is parsed from
	 * JSON.
	 */
	private GMsg lastMsg;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public long getLt() {
		return lt;
	}

	public void setLt(long lt) {
		this.lt = lt;
	}

	public String getLtMsg() {
		return ltMsg;
	}

	public void setLtMsg(String ltMsg) {
		this.ltMsg = ltMsg;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public String getMsgOpenId() {
		return msgOpenId;
	}

	public void setMsgOpenId(String msgOpenId) {
		this.msgOpenId = msgOpenId;
	}

	public String getEp() {
		return ep;
	}

	public void setEp(String ep) {
		this.ep = ep;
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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String geteBtn() {
		return eBtn;
	}

	public void seteBtn(String eBtn) {
		this.eBtn = eBtn;
	}

	public String getTipsUrl() {
		return tipsUrl;
	}

	public void setTipsUrl(String tipsUrl) {
		this.tipsUrl = tipsUrl;
	}

	public String getIgsStr() {
		return igsStr;
	}

	public String getAdminIdsStr() {
		return adminIdsStr;
	}

	public String getPcStr() {
		return pcStr;
	}

	public void setPcStr(String pcStr) {
		this.pcStr = pcStr;
	}

	public int getPc() {
		return pc;
	}

	public void setPc(int pc) {
		this.pc = pc;
	}

	public void setPushSt(String pushSt) {
		this.pushSt = pushSt;
	}

	public int getBeMineLive() {
		return beMineLive;
	}

	public String getIsHideNotShow() {
		return isHideNotShow;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public String getIsSetOpen() {
		return isSetOpen;
	}

	public void setIsSetOpen(String isSetOpen) {
		this.isSetOpen = isSetOpen;
	}

	public void setGrpPayAmount(double grpPayAmount) {
		this.grpPayAmount = grpPayAmount;
	}

	public List<String> getStOpenIds() {
		return stOpenIds;
	}

	public void setStOpenIds(List<String> stOpenIds) {
		this.stOpenIds = stOpenIds;
	}

	public GMsg getLastMsg() {
		return lastMsg;
	}

	/**
	 * Builds an entry from JSON through the shared DataGson instance; this is the only path that
	 * fills lastMsg.
	 */
	public static SyLR fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SyLR.class);
	}

	/**
	 * Counterpart of fromJson, using the same shared DataGson instance.
	 */
	public static String toJson(SyLR syLR) {
		return DataGson.getInstance().toJson(syLR);
	}

	/**
	 * Newest first: the group with the larger lt sorts before the other.
	 */
	@Override
	public int compareTo(SyLR another) {
		// The arguments are swapped to sort descending. With this.lt 200 and another.lt 100,
		// Long.compare(100, 200) is -1, so this entry comes first. Equal lt gives 0. Long.compare
		// cannot overflow the way subtracting two longs and casting to int could.
		return Long.compare(another.getLt(), getLt());
	}
}
