/*
 * Maps one friend request to a row of the NewInvite table and is Serializable, so the same object
 * can be parsed, stored and passed around. All its data columns (rid, ds, img, nm, no, tel, oid,
 * st) have matching fields in PhoneContact, so a request can be copied field by field into a
 * contact.
 */
package com.renrono.yxapp.full.model.phonecontacts;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A friend request (NewInvite table, keyed by oid); rid is the request id.
 */
@Table(name = "NewInvite")
public class NewInvite implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row key that xUtils reads through isId; it stays apart from the request data, which has no
	 * setter for it.
	 */
	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "rid")
	private String rid;

	@Column(name = "ds")
	private String ds;

	@Column(name = "img")
	private String img;

	@Column(name = "nm")
	private String nm;

	@Column(name = "no")
	private String no;

	@Column(name = "tel")
	private String tel;

	@Column(name = "oid")
	private String oid;

	/**
	 * Kept as free text in its own column; this class checks no value of st.
	 */
	@Column(name = "st")
	private String st;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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
}
