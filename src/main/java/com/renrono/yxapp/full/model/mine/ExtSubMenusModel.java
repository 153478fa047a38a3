/*
 * Holds one extra sub-menu entry as three strings, a name, a value and a URL, with JSON conversion
 * of single entries through the shared DataGson instance; LoginUser keeps a list of these in
 * extSubMenus, which its table does not store.
 */
package com.renrono.yxapp.full.model.mine;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class ExtSubMenusModel extends EntityData {
	
	private String m_name;
	
	private String m_value;
	
	private String m_url;

	public String getM_name() {
		return m_name;
	}

	public String getM_value() {
		return m_value;
	}

	public String getM_url() {
		return m_url;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public void setM_value(String m_value) {
		this.m_value = m_value;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}
	
	public static ExtSubMenusModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, ExtSubMenusModel.class);
	}

	public static String toJson(ExtSubMenusModel contact) {
		return DataGson.getInstance().toJson(contact);
	}
}
