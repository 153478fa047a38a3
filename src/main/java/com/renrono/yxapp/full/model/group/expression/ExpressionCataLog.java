/*
 * Wraps the expression catalog, which is a list of ExpressionEmos groups. fromJson fills it from
 * JSON through the shared DataGson instance.
 */
package com.renrono.yxapp.full.model.group.expression;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class ExpressionCataLog extends EntityData{

	private static final long serialVersionUID = 1L;
	
	/**
	 * @Fields catalog : （catalog:[{
											emos:[{}],
											img: 文件名
										},...])
	 */
	private List<ExpressionEmos> catalog;

	public List<ExpressionEmos> getCatalog() {
		return catalog;
	}

	public void setCatalog(List<ExpressionEmos> catalog) {
		this.catalog = catalog;
	}
	
	/**
	 * If the JSON has no catalog key, the list stays null, so callers should check it before
	 * iterating.
	 */
	public static ExpressionCataLog fromJson(String jsonStr){
	    return DataGson.getInstance().fromJson(jsonStr,ExpressionCataLog.class);
	}
}
