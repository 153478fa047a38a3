package com.renrono.yxapp.full.model.liveroom;

import java.io.Serializable;

/**
 * A live room in LiveRoomNewAd.
 */
public class NewAdLrg implements Serializable {

	private static final long serialVersionUID = 1L;
}
