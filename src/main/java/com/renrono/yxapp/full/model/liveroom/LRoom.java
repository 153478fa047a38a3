/*
 * Describes one live room as a serialisable bean: identifiers, names and pictures, owner flags,
 * and the igs and LRoomTag lists. toJson turns it into a JSON string through the shared DataGson
 * instance. There is no fromJson here, so rooms arrive inside replies such as LRoomResp.
 */
package com.renrono.yxapp.full.model.liveroom;

import com.renrono.yxapp.full.model.DataGson;

import java.io.Serializable;
import java.util.List;

/**
 * A live room as listed by the search and sent as a virtual message.
 */
public class LRoom implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gno;

	private String nm;

	private String img;

	private String ico;

	private String oid;

	private String usrNm;

	private String isV;

	private String isOffical;

	private String isService;

	private List<String> igs;

	/**
	 * Each tag carries its own colour in col.
	 */
	private List<LRoomTag> tags;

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

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getUsrNm() {
		return usrNm;
	}

	public String getIsV() {
		return isV;
	}

	public String getIsOffical() {
		return isOffical;
	}

	public String getIsService() {
		return isService;
	}

	public void setIsService(String isService) {
		this.isService = isService;
	}

	public List<String> getIgs() {
		return igs;
	}

	public void setIgs(List<String> igs) {
		this.igs = igs;
	}

	public List<LRoomTag> getTags() {
		return tags;
	}

	public void setTags(List<LRoomTag> tags) {
		this.tags = tags;
	}

	/**
	 * Static helper that takes the room as an argument; NewAdLrg rooms go through it as well,
	 * since they are LRoom subclasses.
	 */
	public static String toJson(LRoom lRoom) {
		return DataGson.getInstance().toJson(lRoom);
	}
}
