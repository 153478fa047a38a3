package com.renrono.yxapp.full.model.group.run;

import java.io.Serializable;

/**
 * A user head of LiveHeadRun.
 */
public class Head implements Serializable {

	private static final long serialVersionUID = 1L;
}
