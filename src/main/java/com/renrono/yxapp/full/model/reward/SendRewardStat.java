/*
 * Gathers two lists of SendReward records, gw and mw, alongside totals kept both as Doubles (gRwd,
 * mRwd) and as strings (gRwdStr, mRwdStr). fromJson fills everything through the shared DataGson
 * instance.
 */
package com.renrono.yxapp.full.model.reward;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class SendRewardStat extends EntityData {

	private static final long serialVersionUID = 1L;
	/**
	 * 收到的奖励明细
	 */
	private List<SendReward> gw;
		
	
	
	/**
	 * 收到的奖励 累计
	 */
	private Double gRwd;
	
	/**
	 * 收到的奖励 累计
	 */
	private String gRwdStr;
	
	/**
	 * 使用的 奖励 
	 */
	private String mRwdStr;
	
	/**
	 * 发出的奖励明细
	 */
	private List<SendReward> mw;
	
	public Double getgRwd() {
		return gRwd;
	}
	public void setgRwd(Double gRwd) {
		this.gRwd = gRwd;
	}
	public Double getmRwd() {
		return mRwd;
	}
	public void setmRwd(Double mRwd) {
		this.mRwd = mRwd;
	}
	public List<SendReward> getGw() {
		return gw;
	}
	public void setGw(List<SendReward> gw) {
		this.gw = gw;
	}
	public List<SendReward> getMw() {
		return mw;
	}
	public void setMw(List<SendReward> mw) {
		this.mw = mw;
	}
	
	
	public String getgRwdStr() {
		return gRwdStr;
	}
	public String getmRwdStr() {
		return mRwdStr;
	}
	public void setgRwdStr(String gRwdStr) {
		this.gRwdStr = gRwdStr;
	}
	public void setmRwdStr(String mRwdStr) {
		this.mRwdStr = mRwdStr;
	}

	/**
	 * 发出的 奖励 累计
	 */
	private Double mRwd;
	
	
	
	public static SendRewardStat fromJson(String json) {
		return DataGson.getInstance().fromJson(json, SendRewardStat.class);
    }
}
