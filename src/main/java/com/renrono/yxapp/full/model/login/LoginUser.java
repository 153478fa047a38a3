/*
 * Holds a user record that xUtils stores in the LoginUser table and that moves to and from JSON
 * through the shared DataGson instance. Each field with @Column maps to a table column of the same
 * name. The list fields imgs, extMenus and extSubMenus carry no @Column, so the table does not
 * keep them and they reach an object only through setters or JSON. Apart from the JSON pair, each
 * method is a plain getter or setter, and none checks or converts values.
 */
package com.renrono.yxapp.full.model.login;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.mine.ExtMenusModel;
import com.renrono.yxapp.full.model.mine.ExtSubMenusModel;
import com.renrono.yxapp.full.model.pesonIntr.PersonIntr;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "LoginUser")
public class LoginUser extends EntityData {

	private static final long serialVersionUID = -8967814689537240777L;
	
	@Column(name = "uoid")
	private String uoid;
	
	public static final String U_GUEST = "G";
	
	public static final String U_LEADER = "L";
	
	public static final String U_SPE= "anony";

	@Column(name = "sx")
	private String sx;

	@Column(name = "nm")
	private String nm;

	@Column(name = "bv")
	private String bv;

	@Column(name = "ourl")
	private String ourl;

	@Column(name = "img")
	private String img;

	@Column(name = "wurl")
	private String wurl;

	@Column(name = "hurl")
	private String hurl;

	@Column(name = "mp")
	private String mp;

	@Column(name = "bs")
	private String bs;

	/**
	 * The only numeric column in this class; it stays 0 until something sets it.
	 */
	@Column(name = "bg")
	private int bg;
	
	@Column(name = "bno")
	private String bno;
	
	/**
	 * Package-private, unlike the other fields, so code in this package can read or set it without
	 * the accessors.
	 */
	@Column(name="produrl")
	String produrl;
	
	@Column(name="zb")
	private String zb;
	
	/**
	 * Starts as N on every new instance, so it holds N until a setter or a loader puts in another
	 * value.
	 */
	@Column(name="szb")
	private String szb = "N";
	
	@Column(name="isSilent")
	private String isSilent;
	
	@Column(name="infoOpenStatus")
	private String infoOpenStatus;
	
	@Column(name="bsHelpUrl")
	private String bsHelpUrl;
	
	@Column(name="bkImg")
	private String bkImg;
	
	@Column(name="ambId")
	private String ambId;
	
	@Column(name="em")
	private String em;
	
	@Column(name="tips")
	private String tips;
	
	@Column(name="nhWebUrl")
	private String nhWebUrl;
	
	@Column(name="ut")
	private String ut;
	
	@Column(name="intr")
	private String intr;
	
	@Column(name="wxImg1")
	private String wxImg1;

	@Column(name="wxImg2")
	private String wxImg2;

	@Column(name="wxIntro")
	private String wxIntro;
	
	
	
	
	public String getWxImg1() {
		return wxImg1;
	}

	public String getWxImg2() {
		return wxImg2;
	}

	public String getWxIntro() {
		return wxIntro;
	}

	public void setWxImg1(String wxImg1) {
		this.wxImg1 = wxImg1;
	}

	public void setWxImg2(String wxImg2) {
		this.wxImg2 = wxImg2;
	}

	public void setWxIntro(String wxIntro) {
		this.wxIntro = wxIntro;
	}

	public String getSzb() {
		return szb;
	}

	public void setSzb(String szb) {
		this.szb = szb;
	}

	public String getBsHelpUrl() {
		return bsHelpUrl;
	}

	public void setBsHelpUrl(String bsHelpUrl) {
		this.bsHelpUrl = bsHelpUrl;
	}

	public String getBkImg() {
		return bkImg;
	}

	public void setBkImg(String bkImg) {
		this.bkImg = bkImg;
	}

	public String getInfoOpenStatus() {
		return infoOpenStatus;
	}

	public void setInfoOpenStatus(String infoOpenStatus) {
		this.infoOpenStatus = infoOpenStatus;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}

	public List<PersonIntr> getImgs() {
		return imgs;
	}

	public void setImgs(List<PersonIntr> imgs) {
		this.imgs = imgs;
	}

	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	private List<PersonIntr> imgs;

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getUoid() {
		return uoid;
	}

	public void setUoid(String uoid) {
		this.uoid = uoid;
	}

	public String getBno() {
		return bno;
	}

	public void setBno(String bno) {
		this.bno = bno;
	}

	public String getWurl() {
		return wurl;
	}

	public void setWurl(String wurl) {
		this.wurl = wurl;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}



	public String getBv() {
		return bv;
	}

	public void setBv(String bv) {
		this.bv = bv;
	}

	public int getBg() {
		return bg;
	}

	public void setBg(int bg) {
		this.bg = bg;
	}

	public String getSx() {
		return sx;
	}

	public void setSx(String sx) {
		this.sx = sx;
	}

	public String getBs() {
		return bs;
	}

	public void setBs(String bs) {
		this.bs = bs;
	}

	public String getOurl() {
		return ourl;
	}

	public void setOurl(String ourl) {
		this.ourl = ourl;
	}

	public String getProdurl() {
		return produrl;
	}

	public void setProdurl(String produrl) {
		this.produrl = produrl;
	}

	public String getZb() {
		return zb;
	}

	public void setZb(String zb) {
		this.zb = zb;
	}

	public String getIsSilent() {
		return isSilent;
	}

	public void setIsSilent(String isSilent) {
		this.isSilent = isSilent;
	}

	public String getEm() {
		return em;
	}

	public void setEm(String em) {
		this.em = em;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAmbId() {
		return ambId;
	}
	
	public String getNhWebUrl() {
		return nhWebUrl;
	}

	public void setAmbId(String ambId) {
		this.ambId = ambId;
	}
	
	public void setNhWebUrl(String nhWebUrl) {
		this.nhWebUrl = nhWebUrl;
	}
	
	private List<ExtMenusModel> extMenus;
	
	private List<ExtSubMenusModel> extSubMenus;

	public List<ExtMenusModel> getExtMenus() {
		return extMenus;
	}

	public void setExtMenus(List<ExtMenusModel> extMenus) {
		this.extMenus = extMenus;
	}

	public List<ExtSubMenusModel> getExtSubMenus() {
		return extSubMenus;
	}

	public void setExtSubMenus(List<ExtSubMenusModel> extSubMenus) {
		this.extSubMenus = extSubMenus;
	}

	/**
	 * Builds a fresh LoginUser from JSON through the shared DataGson instance; this call does not
	 * save it to the table.
	 */
	public static LoginUser fromJson(String json) {
		return DataGson.getInstance().fromJson(json, LoginUser.class);
	}

	/**
	 * Serializes through the shared DataGson instance; unlike the table row, the JSON can carry
	 * imgs and the two menu lists.
	 */
	public static String toJson(LoginUser contact) {
		return DataGson.getInstance().toJson(contact);
	}

	public static final String SEX_MALE = "M";
	
	public static final String SEX_FEMALE = "F";

}
