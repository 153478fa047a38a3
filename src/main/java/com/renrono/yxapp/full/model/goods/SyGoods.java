/*
 * fromJson decodes a product and toJson encodes it through the shared Gson, and xUtils stores it
 * through its @Column fields; the id column and a reply's error and code come from EntityData. The
 * fields without @Column (the lists, gMsg, isPlay and showAllText) exist only in memory and in
 * JSON. A row loaded from the table has them null, 0 or false until they are set. goodsIsEmpty
 * checks whether a product carries a prodId.
 */
package com.renrono.yxapp.full.model.goods;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.liveroom.LRoomTag;
import com.renrono.yxapp.full.model.msg.GMsg;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A product of a live room, in the SyGoods table (SyGoodsDao). List fields travel as JSON text in pics, kinds, tag and map.
 */
@Table(name = "SyGoods")
public class SyGoods extends EntityData {

	private static final long serialVersionUID = 1L;

	@Column(name = "prodId")
	private String prodId;

	@Column(name = "gno")
	private String gno;

	@Column(name = "nm")
	private String nm;

	@Column(name = "con")
	private String con;

	@Column(name = "img")
	private String img;

	@Column(name = "url")
	private String url;

	@Column(name = "prodUrl")
	private String prodUrl;

	@Column(name = "oid")
	private String oid;

	@Column(name = "sid")
	private String sid;

	@Column(name = "sellerNm")
	private String sellerNm;

	@Column(name = "openStatus")
	private String openStatus;

	@Column(name = "lm")
	private String lm;

	@Column(name = "ls")
	private String ls;

	/**
	 * tp is an int column, so a missing key decodes as 0.
	 */
	@Column(name = "tp")
	private int tp;

	/**
	 * pics, kinds, tag and map are String columns. The lists imgs, tags and maps are separate
	 * fields, and nothing in this class converts between the two.
	 */
	@Column(name = "pics")
	private String pics;

	@Column(name = "kinds")
	private String kinds;

	@Column(name = "tag")
	private String tag;

	@Column(name = "map")
	private String map;

	@Column(name = "type")
	private String type;

	private List<String> imgs;

	private List<Object> skus;

	private List<LRoomTag> tags;

	private List<SyGoodsMap> maps;

	/**
	 * gMsg has only a setter here, and toJson writes it whole as a nested object.
	 */
	private GMsg gMsg;

	private int isPlay;

	/**
	 * Defaults to false, also after decoding a reply that lacks the key.
	 */
	private boolean showAllText;

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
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

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProdUrl() {
		return prodUrl;
	}

	public void setProdUrl(String prodUrl) {
		this.prodUrl = prodUrl;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSellerNm() {
		return sellerNm;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	public String getLm() {
		return lm;
	}

	public void setLm(String lm) {
		this.lm = lm;
	}

	public String getLs() {
		return ls;
	}

	public void setLs(String ls) {
		this.ls = ls;
	}

	public int getTp() {
		return tp;
	}

	public void setTp(int tp) {
		this.tp = tp;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public void setKinds(String kinds) {
		this.kinds = kinds;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<Object> getSkus() {
		return skus;
	}

	public List<LRoomTag> getTags() {
		return tags;
	}

	public void setTags(List<LRoomTag> tags) {
		this.tags = tags;
	}

	public List<SyGoodsMap> getMaps() {
		return maps;
	}

	public void setgMsg(GMsg gMsg) {
		this.gMsg = gMsg;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public boolean isShowAllText() {
		return showAllText;
	}

	public void setShowAllText(boolean showAllText) {
		this.showAllText = showAllText;
	}

	public static SyGoods fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SyGoods.class);
	}

	/**
	 * The output includes the in-memory lists and gMsg as well as the columns, and leaves out null
	 * fields.
	 */
	public static String toJson(SyGoods syGoods) {
		return DataGson.getInstance().toJson(syGoods);
	}

	/**
	 * True for a null product, a null prodId or an empty prodId. For example, a product with
	 * prodId "" counts as empty, while one with prodId " " does not.
	 */
	public static boolean goodsIsEmpty(SyGoods goods) {
		return goods == null || goods.getProdId() == null || goods.getProdId().length() == 0;
	}
}
