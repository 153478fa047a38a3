/*
 * fromJson reads this class and toJson writes it through the shared Gson, and xUtils stores it
 * through its @Column fields; both use the field names as keys. Because it extends EntityData, the
 * id column and a reply's error and code come with it, and toJson writes them too. nCnt is the
 * only field that goes through JSON but is never stored.
 */
package com.renrono.yxapp.full.model.contacts;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A friend of the Contact table (ContactDao); also a group member in GpInfo and GpMember replies.
 */
@Table(name = "Contact")
public class Contact extends EntityData {

	private static final long serialVersionUID = 1L;

	@Column(name = "oid")
	private String oid;

	@Column(name = "gno")
	private String gno;

	@Column(name = "nm")
	private String nm;

	@Column(name = "img")
	private String img;

	@Column(name = "icon")
	private String icon;

	@Column(name = "note")
	private String note;

	@Column(name = "tel")
	private String tel;

	@Column(name = "no")
	private String no;

	@Column(name = "st")
	private String st;

	@Column(name = "sortLetters")
	private String sortLetters;

	@Column(name = "isPublic")
	private String isPublic;

	@Column(name = "markImg")
	private String markImg;

	@Column(name = "mkStr")
	private String mkStr;

	@Column(name = "tip1")
	private String tip1;

	/**
	 * dType is an int column, so a reply without it decodes as 0.
	 */
	@Column(name = "dType")
	private int dType;

	private int nCnt;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public String getMarkImg() {
		return markImg;
	}

	public String getMkStr() {
		return mkStr;
	}

	public String getTip1() {
		return tip1;
	}

	public void setTip1(String tip1) {
		this.tip1 = tip1;
	}

	public int getdType() {
		return dType;
	}

	public void setdType(int dType) {
		this.dType = dType;
	}

	public int getnCnt() {
		return nCnt;
	}

	public void setnCnt(int nCnt) {
		this.nCnt = nCnt;
	}

	/**
	 * Gson returns null for a null or empty input string and throws JsonSyntaxException for
	 * malformed JSON.
	 */
	public static Contact fromJson(String json) {
		return DataGson.getInstance().fromJson(json, Contact.class);
	}

	/**
	 * Writes every non-static field, including nCnt, id, error and code. Gson's default setting
	 * leaves out null fields.
	 */
	public static String toJson(Contact contact) {
		return DataGson.getInstance().toJson(contact);
	}
}
