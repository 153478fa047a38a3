/*
 * Checks that NewInviteDAO counts pending friend requests once per oid, and that answering removes
 * them by oid.
 */
package com.renrono.yxapp.full.db;

import static org.junit.Assert.assertEquals;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.phonecontacts.NewFriendsResponse;
import com.renrono.yxapp.full.model.phonecontacts.NewInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

/**
 * The friend requests behind the new-friend badges: one per oid until answered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInviteDAOTest {

    private final DbManager db = MyApp.getInstance().db;

    @Test
    public void requestsAreCountedOncePerOidUntilAnswered() {
        // Three requests, two of them from o1 under different rids, so the count must be 2.
        NewFriendsResponse resp = NewFriendsResponse.fromJson(
                "{error:'0',rfs:[{oid:o1,nm:甲,rid:r1},{oid:o2,nm:乙,rid:r2},{oid:o1,nm:甲,rid:r3}]}");
        for (NewInvite invite : resp.getRfs()) {
            NewInviteDAO.saveNewInvite(db, invite);
        }
        assertEquals(2, NewInviteDAO.getNewInviteCount(db));
        // Deleting by oid removes o1's request, leaving only o2's.
        NewInviteDAO.delNewInvite(db, "o1");
        assertEquals(1, NewInviteDAO.getNewInviteCount(db));
        assertEquals("o2", NewInviteDAO.getNewInviteList(db).get(0).getOid());
    }
}
