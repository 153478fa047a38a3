package com.renrono.yxapp.full.model.group;

import com.renrono.yxapp.full.model.EntityData;

/**
 * Base of per-group replies: the gno and its rank.
 */
public class BaseGroup extends EntityData {

	private static final long serialVersionUID = 1L;

	private String gno;

	private int rank;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
