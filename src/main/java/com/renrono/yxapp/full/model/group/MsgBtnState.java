package com.renrono.yxapp.full.model.group;

import java.io.Serializable;

/**
 * State of one message button; ost H hides it.
 */
public class MsgBtnState implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ost;

	public String getOst() {
		return ost;
	}
}
