/*
 * Serves both as a Gson-decoded element of TsCommentRes.datas and as an xUtils row. Every field
 * except serialVersionUID is a column named after the field, so the JSON key and the column name
 * are the same.
 */
package com.renrono.yxapp.full.model.TsComment;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A reply or like on a trip share, kept in the TsComment table in the order of the reply (iid).
 */
@Table(name = "TsComment")
public class TsComment implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	protected long id;

	/**
	 * iid has a setter but no getter, so this class writes it into the row but never reads it
	 * back.
	 */
	@Column(name = "iid")
	private int iid;

	@Column(name = "gno")
	private String gno;

	@Column(name = "gmid")
	private String gmid;

	@Column(name = "oid")
	private String oid;

	@Column(name = "nm")
	private String nm;

	@Column(name = "img")
	private String img;

	@Column(name = "txt")
	private String txt;

	/**
	 * lts is a long here, unlike the String lts of TimeStamp, and a reply without that key decodes
	 * it as 0.
	 */
	@Column(name = "lts")
	private long lts;

	public void setIid(int iid) {
		this.iid = iid;
	}

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public String getGmid() {
		return gmid;
	}

	public void setGmid(String gmid) {
		this.gmid = gmid;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public long getLts() {
		return lts;
	}

	public void setLts(long lts) {
		this.lts = lts;
	}
}
