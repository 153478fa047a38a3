/*
 * Holds one page of group members as Contact objects. pn and pt are plain ints, so an instance
 * built without them holds 0. All three fields have setters, so a caller can build or adjust a
 * page by hand.
 */
package com.renrono.yxapp.full.model.mems;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.contacts.Contact;

import java.util.List;

/**
 * Reply with a page (pn of pt) of group members.
 */
public class GpMember extends EntityData {

	private static final long serialVersionUID = 1L;

	private List<Contact> mem;

	private int pn;

	private int pt;

	public List<Contact> getMem() {
		return mem;
	}

	public void setMem(List<Contact> mem) {
		this.mem = mem;
	}

	public int getPn() {
		return pn;
	}

	public void setPn(int pn) {
		this.pn = pn;
	}

	public int getPt() {
		return pt;
	}

	public void setPt(int pt) {
		this.pt = pt;
	}

	public static GpMember fromJson(String json) {
		return DataGson.getInstance().fromJson(json, GpMember.class);
	}
}
