/*
 * Maps one phone-book entry and the user it matched to a row of the PhoneContact table, and is
 * Serializable so the object can travel whole. Phone-book data (contactId, tel, name) sits beside
 * the server's user data (nm, no, img, oid, isFriend) and the request data shared with NewInvite
 * (rid, ds, st). spelling and sortLetters hold list-sorting text, and dType is a plain int column.
 * Every field with @Column is stored.
 */
package com.renrono.yxapp.full.model.phonecontacts;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A phone-book entry and the user it matched (PhoneContact table).
 */
@Table(name = "PhoneContact")
public class PhoneContact implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	protected long id;

	/**
	 * A long, unlike the string ids of this class, so a new object holds 0 until setContactId is
	 * called.
	 */
	@Column(name = "contactId")
	private long contactId;

	@Column(name = "tel")
	private String tel;

	@Column(name = "name")
	private String name;

	@Column(name = "nm")
	private String nm;

	@Column(name = "no")
	private String no;

	@Column(name = "img")
	private String img;

	@Column(name = "oid")
	private String oid;

	@Column(name = "tag")
	private String tag;

	/**
	 * Has a getter but no setter here, so it only holds what a database read or a parser puts in
	 * it.
	 */
	@Column(name = "tagImg")
	private String tagImg;

	@Column(name = "isFriend")
	private String isFriend;

	/**
	 * Write-only in this class. Code can set it and xUtils stores it, but there is no getter to
	 * read it back.
	 */
	@Column(name = "spelling")
	private String spelling;

	@Column(name = "sortLetters")
	private String sortLetters;

	@Column(name = "rid")
	private String rid;

	@Column(name = "ds")
	private String ds;

	@Column(name = "st")
	private String st;

	/**
	 * An int column, so a row saved without a value reads back as 0.
	 */
	@Column(name = "dType")
	private int dType;

	private int isDel;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagImg() {
		return tagImg;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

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

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public int getdType() {
		return dType;
	}

	public void setdType(int dType) {
		this.dType = dType;
	}

	public int getIsDel() {
		return isDel;
	}
}
