package com.renrono.yxapp.full.model.recomment;

import java.io.Serializable;

/**
 * A tip of RecomTopTipsRsp.
 */
public class RecomTopTips implements Serializable {

	private static final long serialVersionUID = 1L;
}
