package com.renrono.yxapp.full.model.group.setting;

import java.io.Serializable;

/**
 * An element of ComTravelList and ComTravelLetter.
 */
public class ComTravel implements Serializable {

	private static final long serialVersionUID = 1L;
}
