package com.renrono.yxapp.full.model.group.video;

import java.io.Serializable;

/**
 * Whether videos may be picked from the phone (enableLocal Y or N).
 */
public class VideoLocalSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	private String enableLocal;

	public String getEnableLocal() {
		return enableLocal;
	}
}
