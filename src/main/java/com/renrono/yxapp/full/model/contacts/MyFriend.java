package com.renrono.yxapp.full.model.contacts;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The oid of a friend in the MyFriend table.
 */
@Table(name = "MyFriend")
public class MyFriend {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "oid")
	private String oid;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}
}
