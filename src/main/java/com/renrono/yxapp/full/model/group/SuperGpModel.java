package com.renrono.yxapp.full.model.group;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A gno of a special list (superType: topGnos, kfTipsGnos, noDelGnos) in the SuperGpModel table.
 */
@Table(name = "SuperGpModel")
public class SuperGpModel {

	@Column(name = "id", isId = true)
	protected long id;

	@Column(name = "gno")
	private String gno;

	@Column(name = "superType")
	private String superType;

	public String getGno() {
		return gno;
	}

	public void setGno(String gno) {
		this.gno = gno;
	}

	public void setSuperType(String superType) {
		this.superType = superType;
	}
}
