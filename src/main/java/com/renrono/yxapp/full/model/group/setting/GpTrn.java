package com.renrono.yxapp.full.model.group.setting;

import java.io.Serializable;

/**
 * An element of GpInfo.gtr.
 */
public class GpTrn implements Serializable {

	private static final long serialVersionUID = 1L;
}
