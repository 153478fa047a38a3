package com.renrono.yxapp.full.model.group.expression;

import java.io.Serializable;

/**
 * An emoticon of an ExpressionEmos set.
 */
public class Expression implements Serializable {

	private static final long serialVersionUID = 1L;
}
