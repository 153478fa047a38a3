/*
 * Holds a temporary OSS credential set parsed from JSON through DataGson: key id, key secret,
 * security token and expiration. No setters exist, so parsing is the only way to fill it, and
 * expiration stays a String for callers to parse and compare.
 */
package com.renrono.yxapp.full.model.oss;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

/**
 * Temporary OSS keys.
 */
public class FederationToken extends EntityData {

	private static final long serialVersionUID = 1L;

	private String accessKeyId;

	private String accessKeySecret;

	private String securityToken;

	private String expiration;

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getExpiration() {
		return expiration;
	}

	public static FederationToken fromJson(String json) {
		return DataGson.getInstance().fromJson(json, FederationToken.class);
	}
}
