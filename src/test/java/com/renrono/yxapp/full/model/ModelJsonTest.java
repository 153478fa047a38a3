package com.renrono.yxapp.full.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.model.group.SyLrResp;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShareAndTipsResp;
import com.renrono.yxapp.full.model.msg.TsRp;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the models that the feed and the group sync rest on.
 */
public class ModelJsonTest {

	/** The replies under a trip share (BaseGMsg.rps, a transient field) come from the reply JSON. */
	@Test
	public void feedReplyFillsTheRepliesOfEachMessage() {
		String json = "{\"error\":\"0\",\"msgs\":[{\"gno\":\"g1\",\"gmid\":\"m1\",\"tp\":\"10\",\"lts\":1700000000000,"
				+ "\"msg\":\"{\\\"con\\\":\\\"hi\\\"}\",\"rps\":[{\"oid\":\"u1\",\"mn\":\"甲\",\"oidRel\":\"u2\","
				+ "\"mnRel\":\"乙\",\"txt\":\"好\"}]}]}";
		TripShareAndTipsResp resp = TripShareAndTipsResp.fromJson(json);

		GMsg msg = resp.getMsgs().get(0);
		assertEquals(1700000000000L, msg.getLts());
		List<TsRp> rps = msg.getRps();
		assertNotNull(rps);
		TsRp rp = rps.get(0);
		assertEquals("u1", rp.getOid());
		assertEquals("甲", rp.getMn());
		assertEquals("u2", rp.getOidRel());
		assertEquals("乙", rp.getMnRel());
		assertEquals("好", rp.getTxt());
		// and the replies travel on when the message is handed on as JSON
		assertEquals("好", GMsg.fromJson(GMsg.toJson(msg)).getRps().get(0).getTxt());
	}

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
