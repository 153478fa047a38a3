/*
 * Maps one settings row for xUtils: each @Column field is a column of the same name, and the class
 * declares its own id column because it does not extend EntityData.
 */
package com.renrono.yxapp.full.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Key/value settings row of the AppConfig table (SyConfigDao): one confVal per confKey.
 */
@Table(name = "AppConfig")
public class AppConfig {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "confKey")
	private String confKey;

	@Column(name = "confVal")
	private String confVal;

	public String getConfKey() {
		return confKey;
	}

	public void setConfKey(String confKey) {
		this.confKey = confKey;
	}

	public String getConfVal() {
		return confVal;
	}

	public void setConfVal(String confVal) {
		this.confVal = confVal;
	}
}
