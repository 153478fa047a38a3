/*
 * Adds two counts, payNum and recNum, to BaseGroup, with JSON conversion through DataGson and an
 * ordering by the rank inherited from BaseGroup.
 */
package com.renrono.yxapp.full.model.mine;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.group.BaseGroup;

import org.xutils.db.annotation.Column;

public class UnHdlerOrderNum extends BaseGroup implements Comparable<UnHdlerOrderNum> {

	private static final long serialVersionUID = 5061506525938070707L;

	@Column(name = "payNum")
	private int payNum;

	@Column(name = "recNum")
	private int recNum;

	public int getPayNum() {
		return payNum;
	}

	public void setPayNum(int payNum) {
		this.payNum = payNum;
	}

	public int getRecNum() {
		return recNum;
	}

	public void setRecNum(int recNum) {
		this.recNum = recNum;
	}

	public static UnHdlerOrderNum fromJson(String json) {
		return DataGson.getInstance().fromJson(json, UnHdlerOrderNum.class);
	}

	public static String toJson(UnHdlerOrderNum orderNum) {
		return DataGson.getInstance().toJson(orderNum);
	}

	/**
	 * Orders by rank from high to low: this rank 3 against another rank 5 gives 5 - 3 = 2, so this
	 * one sorts after.
	 */
	@Override
	public int compareTo(UnHdlerOrderNum another) {
		return another.getRank() - getRank();
	}

}
