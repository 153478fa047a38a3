/*
 * Pairs a firstLetter string with the ComTravel entries listed under it.
 */
package com.renrono.yxapp.full.model.group.setting;

import com.google.gson.Gson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class ComTravelLetter extends EntityData{

	private static final long	serialVersionUID	= 32560849395311548L;

    private String firstLetter;

	/**
	 * ctLetter has package access, but Gson still fills it by field name.
	 */
	List<ComTravel> ctLetter;

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public List<ComTravel> getCtLetter() {
		return ctLetter;
	}

	public void setCtLetter(List<ComTravel> ctLetter) {
		this.ctLetter = ctLetter;
	}

	/**
	 * Parses with the Gson the caller passes in rather than the shared DataGson, so that caller's
	 * settings decide the mapping.
	 */
	public static ComTravelLetter fromJson(Gson gson, String jsonStr) {
        return gson.fromJson(jsonStr, ComTravelLetter.class);
	}
   
}
