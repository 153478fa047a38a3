package com.renrono.yxapp.full.model.msg;

import java.io.Serializable;

/**
 * A tag of a message (BaseGMsg.orgTags).
 */
public class OrgTags implements Serializable {

	private static final long serialVersionUID = 1L;
}
