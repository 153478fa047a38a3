/*
 * Serializable category model with a getter and setter for each private field and a public
 * isSelete flag; it has no table mapping.
 */
package com.renrono.yxapp.full.model.goods.ad_type;

import java.io.Serializable;

/**
 * A goods category: icon and selected icon (cIcon), name (cName); isSelete marks the chosen one.
 */
public class GoodsTypeMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clId;

	private String icon;

	private String cIcon;

	private String cName;

	/**
	 * A public field with no accessor. It defaults to false, and Java serialization keeps it along
	 * with the other fields.
	 */
	public boolean isSelete;

	public String getClId() {
		return clId;
	}

	public void setClId(String clId) {
		this.clId = clId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getcIcon() {
		return cIcon;
	}

	public void setcIcon(String cIcon) {
		this.cIcon = cIcon;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}
}
