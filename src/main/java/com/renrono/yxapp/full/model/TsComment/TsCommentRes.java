package com.renrono.yxapp.full.model.TsComment;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with a page of TsComment; nextLts is the cursor of the next page.
 */
public class TsCommentRes extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<TsComment> datas;

	private String nextLts;

	public List<TsComment> getDatas() {
		return datas;
	}

	public void setDatas(List<TsComment> datas) {
		this.datas = datas;
	}

	public String getNextLts() {
		return nextLts;
	}

	public static TsCommentRes fromJson(String json) {
		return DataGson.getInstance().fromJson(json, TsCommentRes.class);
	}
}
