/*
 * Holds the phone-book entries the server matched to users. Each entry is a PhoneContact, the same
 * type that is stored in the PhoneContact table.
 */
package com.renrono.yxapp.full.model.phonecontacts;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply matching the phone book against users.
 */
public class MatchPhoneContactReponse extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<PhoneContact> matchFriends;

	public List<PhoneContact> getMatchFriends() {
		return matchFriends;
	}

	/**
	 * Builds the reply from a whole JSON body through the app's shared DataGson parser; a missing
	 * list leaves getMatchFriends() null.
	 */
	public static MatchPhoneContactReponse fromJson(String json) {
		return DataGson.getInstance().fromJson(json, MatchPhoneContactReponse.class);
	}
}
