/*
 * Shared fields of a message record, mapped by xUtils through @Column. It has no @Table of its
 * own, so subclasses such as GMsg, GMsgBest and AGoMsg each bind the same columns to their own
 * table. Most members are plain accessors; two add logic: createTmpid fills tmpid once from the
 * clock, and getRlts falls back to lts while rlts is 0. The fields orgTags, rps and isPlay have no
 * @Column, so the tables do not store them.
 */
package com.renrono.yxapp.full.model.msg;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.StringUtils;

import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;

/**
 * 群消息
 */
public class BaseGMsg extends EntityData {
	/**
	 * Same value as in GMsg and AGoMsg; GMsgBest declares its own.
	 */
	private static final long serialVersionUID = 7102815484515704217L;

	@Column(name = "gno")
	private String gno;

	@Column(name = "ver")
	private String ver;

	@Column(name = "mid")
	private String mid;

	@Column(name = "oid")
	private String oid;

	@Column(name = "tp")
	private String tp;

	@Column(name = "ico")
	private String ico;

	@Column(name = "col")
	private String col;

	@Column(name = "nm")
	private String nm;

	@Column(name = "msg")
	private String msg;
	
	/**
	 * An int state that is 0 until set, unlike the String fields around it.
	 */
	@Column(name="showAllState")
	private int showAllState;

	@Column(name = "fvr")
	private long fvr;

	@Column(name = "img")
	private String img;

	@Column(name = "lts")
	private long lts;
	
	@Column(name = "glts")
	private long glts;

	@Column(name = "tmpid")
	private String tmpid;

	@Column(name = "gmid")
	private String gmid;

	/**
	 * Flags such as isAdmin, isBs, isShow, isVl and isReq are Strings, not booleans, and no code
	 * here limits their values.
	 */
	@Column(name = "isAdmin")
	private String isAdmin;

	@Column(name = "bf")
	private String bf;

	@Column(name = "st")
	private String st;

	@Column(name = "sid")
	private String sid;

	@Column(name = "ults")
	private long ults;

	@Column(name = "title")
	private String title;

	@Column(name = "left")
	private long left;

	@Column(name = "rank")
	private int rank;

	@Column(name = "isBs")
	private String isBs;

	@Column(name = "tags")
	private String tags;

	@Column(name = "isShow")
	private String isShow;

	@Column(name = "msgType")
	private String msgType;

	@Column(name = "isCommitting")
	private String isCommitting;

	private List<OrgTags> orgTags;

	
	@Column(name = "rlts")
	private long rlts;
	
	@Column(name = "isVl")
	private String isVl;
	
	@Column(name = "isReq")
	private String isReq;
	
	@Column(name = "isSelected")
	private String isSelected;
	
	
	
	
	/**
	 * Transient, so Java serialization skips it; being package-private, subclasses in this package
	 * can set it directly.
	 */
	transient List<TsRp> rps;
	
	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getIsCommitting() {
		return isCommitting;
	}

	public void setIsCommitting(String isCommitting) {
		this.isCommitting = isCommitting;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public List<OrgTags> getOrgTags() {
		return orgTags;
	}

	public void setOrgTags(List<OrgTags> orgTags) {
		this.orgTags = orgTags;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getLts() {
		return lts;
	}

	public void setLts(long lts) {
		this.lts = lts;
	}

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public long getFvr() {
		return fvr;
	}

	public void setFvr(long fvr) {
		this.fvr = fvr;
	}

	public String getBf() {
		return bf;
	}

	public void setBf(String bf) {
		this.bf = bf;
	}

	public String getTmpid() {
		return tmpid;
	}

	public void setTmpid(String tmpid) {
		this.tmpid = tmpid;
	}

	/**
	 * Makes tmpid on first need: when StringUtils.isEmpty reports tmpid empty, it becomes tmpMid_
	 * plus the current epoch milliseconds, for example tmpMid_1000 if the clock reads 1000 ms.
	 * Later calls return that same value, and a tmpid set beforehand is kept unchanged.
	 */
	public String createTmpid() {
		if (StringUtils.isEmpty(tmpid)) {
			tmpid = "tmpMid_" + new Date().getTime();
		}

		return tmpid;
	}

	public String getGpType() {
		return gpType;
	}

	public void setGpType(String gpType) {
		this.gpType = gpType;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}
	
	public String getIsVl() {
		return isVl;
	}

	public void setIsVl(String isVl) {
		this.isVl = isVl;
	}

	public String getIsReq() {
		return isReq;
	}

	public void setIsReq(String isReq) {
		this.isReq = isReq;
	}

	/**
	 * Falls back to lts while rlts is 0: rlts 0 with lts 500 returns 500, while rlts 700 returns
	 * 700. Calling setRlts(0) therefore restores the fallback.
	 */
	public long getRlts() {
		return rlts==0?lts:rlts;
	}

	public void setRlts(long rlts) {
		this.rlts = rlts;
	}
	
	public List<TsRp> getRps() {
		return rps;
	}

	public void setRps(List<TsRp> rps) {
		this.rps = rps;
	}
	
	
	
	/**
	 * 消息状态字段
	 */
	public static final String NEW_MSG = "N";

	public static final String OLD_MSG = "O";

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	/**
	 * Declared below its accessors and apart from the other columns, yet it is still a gpType
	 * column like the rest.
	 */
	@Column(name = "gpType")
	private String gpType;

	private int isPlay = 0;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public long getUlts() {
		return ults;
	}

	public void setUlts(long ults) {
		this.ults = ults;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getLeft() {
		return left;
	}

	public void setLeft(long left) {
		this.left = left;
	}

	public String getIsBs() {
		return isBs;
	}

	public void setIsBs(String isBs) {
		this.isBs = isBs;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public long getGlts() {
		return glts;
	}

	public void setGlts(long glts) {
		this.glts = glts;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getShowAllState() {
		return showAllState;
	}

	public void setShowAllState(int showAllState) {
		this.showAllState = showAllState;
	}

	/**
	 * Always yields a plain BaseGMsg; use GMsg.fromJson, GMsgBest.fromJson or AGoMsg.fromJson to
	 * get a subclass instance.
	 */
	public static BaseGMsg fromJson(String json) {
		return DataGson.getInstance().fromJson(json, BaseGMsg.class);
	}

	/**
	 * Takes any BaseGMsg, so GMsg and GMsgBest, which declare no toJson, serialize through this
	 * method too.
	 */
	public static String toJson(BaseGMsg contact) {
		return DataGson.getInstance().toJson(contact);
	}

	public static final String MSG_TYPE_DI = "di";

	public static final String MSG_TYPE_GP = "gp";

	public static final String MSG_TYPE_SQ = "sq";

}
