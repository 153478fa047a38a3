/*
 * fromJson decodes the whole object through the shared Gson, and each field takes the value of the
 * JSON key with exactly its name; EntityData supplies error and code. The nested lists are built
 * into SyGoods, LRoom and LiveAds objects, so their field names must match the nested keys too.
 * Missing keys leave object fields null and banLevel 0.
 */
package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.liveroom.LRoom;

import java.util.List;
import java.util.Map;

/**
 * Group rules and state of a chat (ban level, yinliu tips, live ads, products, ...).
 */
public class GroupForbidden extends EntityData {

	private static final long serialVersionUID = 1L;

	private String oid;

	private String tips;

	/**
	 * creatorOnly, addUserStatus, isShake, isYinLiu and changeSelected are kept as raw Strings,
	 * and nothing here checks their values.
	 */
	private String creatorOnly;

	private String addUserStatus;

	private String isShake;

	private String isYinLiu;

	private String yinLiuTips;

	private String igsStr;

	private String rnkPcs;

	private String shoppingUrl;

	private String changeSelected;

	/**
	 * An int, so a missing or null banLevel decodes as 0.
	 */
	private int banLevel;

	private List<String> banUserIds;

	private List<String> posters;

	private List<String> prodCata;

	private List<String> prodMapCata;

	/**
	 * Holds full SyGoods objects, so their non-column fields such as imgs and tags are filled from
	 * the nested JSON.
	 */
	private List<SyGoods> prods;

	private List<LRoom> gpbs;

	private List<LiveAds> ads;

	/**
	 * A list of String-to-String maps; Gson decodes each JSON object in funcExt into one map.
	 */
	private List<Map<String,String>> funcExt;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getCreatorOnly() {
		return creatorOnly;
	}

	public void setCreatorOnly(String creatorOnly) {
		this.creatorOnly = creatorOnly;
	}

	public String getAddUserStatus() {
		return addUserStatus;
	}

	public void setAddUserStatus(String addUserStatus) {
		this.addUserStatus = addUserStatus;
	}

	public String getIsShake() {
		return isShake;
	}

	public String getIsYinLiu() {
		return isYinLiu;
	}

	public String getYinLiuTips() {
		return yinLiuTips;
	}

	public String getIgsStr() {
		return igsStr;
	}

	public String getRnkPcs() {
		return rnkPcs;
	}

	public String getShoppingUrl() {
		return shoppingUrl;
	}

	public String getChangeSelected() {
		return changeSelected;
	}

	public int getBanLevel() {
		return banLevel;
	}

	public List<String> getBanUserIds() {
		return banUserIds;
	}

	public List<String> getPosters() {
		return posters;
	}

	public List<String> getProdCata() {
		return prodCata;
	}

	public void setProdCata(List<String> prodCata) {
		this.prodCata = prodCata;
	}

	public List<String> getProdMapCata() {
		return prodMapCata;
	}

	public void setProdMapCata(List<String> prodMapCata) {
		this.prodMapCata = prodMapCata;
	}

	public List<SyGoods> getProds() {
		return prods;
	}

	public void setProds(List<SyGoods> prods) {
		this.prods = prods;
	}

	public List<LRoom> getGpbs() {
		return gpbs;
	}

	public List<LiveAds> getAds() {
		return ads;
	}

	public void setAds(List<LiveAds> ads) {
		this.ads = ads;
	}

	public List<Map<String,String>> getFuncExt() {
		return funcExt;
	}

	/**
	 * Malformed JSON makes Gson throw JsonSyntaxException instead of returning a partial object.
	 */
	public static GroupForbidden fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GroupForbidden.class);
	}
}
