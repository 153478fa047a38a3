/*
 * Holds the pending friend requests as NewInvite items, which can also be stored in the NewInvite
 * table.
 */
package com.renrono.yxapp.full.model.phonecontacts;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

/**
 * Reply with the friend requests.
 */
public class NewFriendsResponse extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<NewInvite> rfs;

	public List<NewInvite> getRfs() {
		return rfs;
	}

	/**
	 * Builds the reply from its JSON body with the shared DataGson parser; without a request list,
	 * getRfs() returns null.
	 */
	public static NewFriendsResponse fromJson(String json) {
		return DataGson.getInstance().fromJson(json, NewFriendsResponse.class);
	}
}
