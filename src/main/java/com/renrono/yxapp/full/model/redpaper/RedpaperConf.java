/*
 * Carries a red packet configuration parsed from JSON by fromJson: the cap max, the pool remainder
 * wLeft, the count mCount, plus sign and lts. Three fields are declared after the accessors that
 * use them, which Java allows because member order does not matter.
 */
package com.renrono.yxapp.full.model.redpaper;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class RedpaperConf extends EntityData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 单个红包上限
	 */
	private Double max;
	
	public Double getMax() {
		return max;
	}
	public void setMax(Double max) {
		this.max = max;
	}
	public Double getwLeft() {
		return wLeft;
	}
	public void setwLeft(Double wLeft) {
		this.wLeft = wLeft;
	}
	public Integer getmCount() {
		return mCount;
	}
	public void setmCount(Integer mCount) {
		this.mCount = mCount;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public Long getLts() {
		return lts;
	}
	public void setLts(Long lts) {
		this.lts = lts;
	}

	/**
	 * 红包池 剩余
	 */
	private Double wLeft;
	
	/**
	 * 当前配置  可用的 领取红包数量 
	 */
	private Integer mCount;
	
	private String sign;
	
	private Long lts;
	
	public static RedpaperConf fromJson(String json) {
		return DataGson.getInstance().fromJson(json, RedpaperConf.class);
    }
}
