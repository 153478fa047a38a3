/*
 * Carries the settings for the gift avatar marquee in a live room. These are paired min and max
 * bounds for height percent, alpha, dismiss seconds and speed, plus the usrs list. fromJson builds
 * the object from a JSON string through the shared DataGson instance. The getters return each
 * bound exactly as parsed or set.
 */
package com.renrono.yxapp.full.model.group.run;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * 直播送礼头像跑马对象
 */
public class LiveHeadRun extends EntityData {
	private static final long serialVersionUID = 1L;
	/**
	 * Each Max/Min pair is stored as two independent values, and no setter checks that the min
	 * stays at or below its max.
	 */
	private double heightPercentMax;
	private double heightPercentMin;
	private double alphaMax;
	private double alphaMin;
	/**
	 * Dismiss seconds and speed are ints, so Gson rejects a fractional value such as 1.5 for them,
	 * while the height and alpha bounds are doubles.
	 */
	private int dismissSecMax;
	private int dismissSecMin;
	private int speedMax;
	private int speedMin;
	/**
	 * 头像跑马上的滚动字幕信息
	 */
	private List<Head> usrs;

	public double getHeightPercentMax() {
		return heightPercentMax;
	}
	public void setHeightPercentMax(double heightPercentMax) {
		this.heightPercentMax = heightPercentMax;
	}
	public double getHeightPercentMin() {
		return heightPercentMin;
	}
	public void setHeightPercentMin(double heightPercentMin) {
		this.heightPercentMin = heightPercentMin;
	}
	public double getAlphaMax() {
		return alphaMax;
	}
	public void setAlphaMax(double alphaMax) {
		this.alphaMax = alphaMax;
	}
	public double getAlphaMin() {
		return alphaMin;
	}
	public void setAlphaMin(double alphaMin) {
		this.alphaMin = alphaMin;
	}
	public int getDismissSecMax() {
		return dismissSecMax;
	}
	public void setDismissSecMax(int dismissSecMax) {
		this.dismissSecMax = dismissSecMax;
	}
	public int getDismissSecMin() {
		return dismissSecMin;
	}
	public void setDismissSecMin(int dismissSecMin) {
		this.dismissSecMin = dismissSecMin;
	}
	public int getSpeedMax() {
		return speedMax;
	}
	public void setSpeedMax(int speedMax) {
		this.speedMax = speedMax;
	}
	public int getSpeedMin() {
		return speedMin;
	}
	public void setSpeedMin(int speedMin) {
		this.speedMin = speedMin;
	}
	public List<Head> getUsrs() {
		return usrs;
	}
	public void setUsrs(List<Head> usrs) {
		this.usrs = usrs;
	}
	
	/**
	 * Missing keys leave the numeric fields at 0 and usrs null.
	 */
	public static LiveHeadRun fromJson(String jsonStr) {
	    return DataGson.getInstance().fromJson(jsonStr, LiveHeadRun.class);
	}
}
