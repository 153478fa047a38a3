/*
 * Delivery-address row mapped by xUtils, with one column per @Column field and its own id. It is
 * also Serializable, so a whole Address can be written with Java serialization.
 */
package com.renrono.yxapp.full.model.address;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A delivery address of the Address table (SyAddrDao); isDefault is Y or N.
 */
@Table(name = "Address")
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "addrId")
	private String addrId;

	@Column(name = "isDefault")
	private String isDefault;

	@Column(name = "areaName1")
	private String areaName1;

	@Column(name = "nm")
	private String nm;

	@Column(name = "mobile")
	private String mobile;

	@Column(name = "addr")
	private String addr;

	public String getAddrId() {
		return addrId;
	}

	public String getIsDefault() {
		return isDefault;
	}

	/**
	 * isDefault and nm are the only fields with setters. The other columns change only when a row
	 * is loaded from the table or deserialized.
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getAreaName1() {
		return areaName1;
	}

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddr() {
		return addr;
	}
}
