package com.renrono.yxapp.full.model;

import static org.junit.Assert.assertEquals;

import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rule of the models that the group sync rests on.
 */
public class ModelJsonTest {

	/** The group sync sorts the groups it receives (more than two) newest first. */
	@Test
	public void groupSyncSortsGroupsNewestFirst() {
		SyLrResp resp = SyLrResp.fromJson("{\"error\":\"0\",\"groups\":[{\"gno\":\"a\",\"lt\":100},"
				+ "{\"gno\":\"b\",\"lt\":300},{\"gno\":\"c\",\"lt\":200}]}");
		List<SyLR> groups = resp.getGroups();
		Collections.sort(groups);
		assertEquals("b", groups.get(0).getGno());
		assertEquals("c", groups.get(1).getGno());
		assertEquals("a", groups.get(2).getGno());
	}
}
