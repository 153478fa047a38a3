/*
 * Carries two int values, pn and pt, plus a list of VoteMsg, and converts both ways between this
 * object and JSON through DataGson.
 */
package com.renrono.yxapp.full.model.vote;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class Vote extends EntityData {
	private static final long serialVersionUID = 1L;
	/**
	 * Because they are ints, pn and pt read as 0 when absent from the JSON, while the list stays
	 * null.
	 */
	private int pn;
	private int pt;
	private List<VoteMsg> msgs;
	
	public int getPn() {
		return pn;
	}
	public void setPn(int pn) {
		this.pn = pn;
	}
	public int getPt() {
		return pt;
	}
	public void setPt(int pt) {
		this.pt = pt;
	}
	
	public List<VoteMsg> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<VoteMsg> msgs) {
		this.msgs = msgs;
	}
	
	public static Vote fromJson(String json) {
		return DataGson.getInstance().fromJson(json, Vote.class);
	}
	
	public static String toJson(Vote vote) {
		return DataGson.getInstance().toJson(vote);
	}
}
