/*
 * Wraps a JSON response into a list of RecomTopTips items, parsed by fromJson through the shared
 * DataGson instance and read back with getDatas.
 */
package com.renrono.yxapp.full.model.recomment;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class RecomTopTipsRsp extends EntityData{
	/**
	 * 推荐热门提醒
	 */
	private static final long serialVersionUID = 3518437808456781203L;
	/**
	 * Stays null until something sets it, so check it before iterating.
	 */
	private List<RecomTopTips> datas;
	
	public List<RecomTopTips> getDatas() {
		return datas;
	}

	public void setDatas(List<RecomTopTips> datas) {
		this.datas = datas;
	}

	public static RecomTopTipsRsp fromJson(String json) {
		return DataGson.getInstance().fromJson(json, RecomTopTipsRsp.class);
    }
}
