package com.renrono.yxapp.full.model.liveroom;

/**
 * A live room in LiveRoomNewAd.
 */
public class NewAdLrg extends LRoom {

	private static final long serialVersionUID = 1L;
}
