/*
 * Records one user action as a row of the LogAction table: the group (gno) and message (gmid), act
 * and oid, the current and from places with their coordinates, a remark, and the sTm and eTm
 * times. Only some fields have getters. act, remark, eTm and the from fields can be written but
 * not read here, so only the database layer reads them back.
 */
package com.renrono.yxapp.full.model.logging;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An action waiting for upload in the LogAction table; sTm orders the queue.
 */
@Table(name = "LogAction")
public class LogAction {

	/**
	 * Row id for xUtils, with no accessor in this class.
	 */
	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "gno")
	private String gno;

	@Column(name = "gmid")
	private String gmid;

	@Column(name = "act")
	private String act;

	@Column(name = "oid")
	private String oid;

	@Column(name = "cty")
	private String cty;

	@Column(name = "city")
	private String city;

	@Column(name = "fromCty")
	private String fromCty;

	@Column(name = "fromProv")
	private String fromProv;

	@Column(name = "fromCity")
	private String fromCity;

	@Column(name = "remark")
	private String remark;

	/**
	 * sTm and eTm are plain longs, so an action whose end was never set keeps eTm at 0.
	 */
	@Column(name = "sTm")
	private long sTm;

	@Column(name = "eTm")
	private long eTm;

	@Column(name = "lat")
	private double lat;

	@Column(name = "lng")
	private double lng;

	/**
	 * fromLat and fromLng sit beside fromCty, fromProv and fromCity, just as lat and lng sit
	 * beside cty and city; any coordinate left unset stays 0.0.
	 */
	@Column(name = "fromLat")
	private double fromLat;

	@Column(name = "fromLng")
	private double fromLng;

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

	public void setAct(String act) {
		this.act = act;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCty() {
		return cty;
	}

	public void setCty(String cty) {
		this.cty = cty;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFromCty(String fromCty) {
		this.fromCty = fromCty;
	}

	public void setFromProv(String fromProv) {
		this.fromProv = fromProv;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getsTm() {
		return sTm;
	}

	public void setsTm(long sTm) {
		this.sTm = sTm;
	}

	public void seteTm(long eTm) {
		this.eTm = eTm;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}
}
