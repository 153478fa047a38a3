package com.renrono.yxapp.full.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * Base of the server replies and of the stored models: the reply's error ("0" is success) and
 * code, and the id column that xUtils needs in every table of a subclass.
 */
public class EntityData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	protected long id;

	private String error;

	private String code;

	public EntityData() {
	}

	public String getError() {
		return error;
	}

	public String getCode() {
		return code;
	}

	public static EntityData fromJson(String json) {
		return DataGson.getInstance().fromJson(json, EntityData.class);
	}
}
