/*
 * Holds a tacLs list of ComTravel entries, which fromJson parses with a Gson the caller supplies.
 */
package com.renrono.yxapp.full.model.group.setting;

import com.google.gson.Gson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class ComTravelList extends EntityData{

	private static final long	serialVersionUID	= -2960865475606171067L;
 
	List<ComTravel> tacLs;

	public List<ComTravel> getTacLs() {
		return tacLs;
	}

	public void setTacLs(List<ComTravel> tacLs) {
		this.tacLs = tacLs;
	}
	/**
	 * A null or empty jsonStr makes Gson return null rather than an instance.
	 */
	public static ComTravelList fromJson(Gson gson, String jsonStr) {
        return gson.fromJson(jsonStr, ComTravelList.class);
	}
   
}
