/*
 * Holds one extra menu entry as three plain strings, a name, a URL and an icon, and converts
 * single entries to and from JSON through the shared DataGson instance; LoginUser keeps a list of
 * these in extMenus.
 */
package com.renrono.yxapp.full.model.mine;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class ExtMenusModel extends EntityData {

	private String m_name;
	
	private String m_url;
	
	private String m_icon;

	public String getM_name() {
		return m_name;
	}

	public String getM_url() {
		return m_url;
	}

	public String getM_icon() {
		return m_icon;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}

	public void setM_icon(String m_icon) {
		this.m_icon = m_icon;
	}
	
	public static ExtMenusModel fromJson(String json) {
		return DataGson.getInstance().fromJson(json, ExtMenusModel.class);
	}

	public static String toJson(ExtMenusModel contact) {
		return DataGson.getInstance().toJson(contact);
	}
}
