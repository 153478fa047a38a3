/*
 * Keeps a location as a row of the LocationData table: country, province, city, district and
 * street names, the beCn flag, the coordinates and the lts stamp, with a getter and a setter for
 * each column.
 */
package com.renrono.yxapp.full.model.location;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The latest location (one row, LocationDataDao); lts is when it was taken, beCn Y inside China.
 */
@Table(name = "LocationData")
public class LocationData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id for xUtils; it has no accessor here, so only the database layer reads or writes it.
	 */
	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "cty")
	private String cty;

	@Column(name = "prov")
	private String prov;

	@Column(name = "city")
	private String city;

	@Column(name = "district")
	private String district;

	@Column(name = "street")
	private String street;

	@Column(name = "beCn")
	private String beCn;

	/**
	 * Primitive doubles, so a location with no coordinates set reads as 0.0, 0.0 rather than as
	 * missing.
	 */
	@Column(name = "lat")
	private double lat;

	@Column(name = "lng")
	private double lng;

	/**
	 * A boxed Long, unlike lat and lng, so an unset stamp stays null, and unboxing getLts() into a
	 * long then throws NullPointerException.
	 */
	@Column(name = "lts")
	private Long lts;

	public String getCty() {
		return cty;
	}

	public void setCty(String cty) {
		this.cty = cty;
	}

	public String getProv() {
		return prov;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getBeCn() {
		return beCn;
	}

	public void setBeCn(String beCn) {
		this.beCn = beCn;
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

	public Long getLts() {
		return lts;
	}

	public void setLts(Long lts) {
		this.lts = lts;
	}
}
