package com.renrono.yxapp.full.model.group;

import java.io.Serializable;

/**
 * An app setting of the message buttons reply: app is the client (ADR_NEW) and time its value.
 */
public class ExtConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String app;

	private long time;

	public String getApp() {
		return app;
	}

	public long getTime() {
		return time;
	}
}
