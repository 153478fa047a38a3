package com.renrono.yxapp.full.model.goods;

import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with the linked products of a live room.
 */
public class LinkProdResp extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<LinkProdModel> data;

	public List<LinkProdModel> getData() {
		return data;
	}

	public void setData(List<LinkProdModel> data) {
		this.data = data;
	}
}
