package com.renrono.yxapp.full.model.goods;

import java.io.Serializable;

/**
 * A map a product belongs to.
 */
public class SyGoodsMap implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nm;

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}
}
