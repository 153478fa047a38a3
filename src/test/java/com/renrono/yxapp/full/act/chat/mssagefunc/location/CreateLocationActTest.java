/*
 * Robolectric tests of CreateLocationAct, which open() starts with only the room's local gp row as
 * an extra. One test saves a LocationData row first and checks that the shown address is prov,
 * city, district and street joined together. It then sends that place with typed words and checks
 * both the server message and the local row. The other test saves no place and finds the send
 * button disabled.
 */
package com.renrono.yxapp.full.act.chat.mssagefunc.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LocationDataDao;
import com.renrono.yxapp.full.db.MsgDao;
import com.renrono.yxapp.full.model.location.LocationData;
import com.renrono.yxapp.full.service.ChatParts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The user's place shared into a room, as the location service last stored it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLocationActTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Only the gp extra is passed; the room row comes from the local database, so the room must be
     * joined first.
     */
    private CreateLocationAct open(State.Group room) {
        Intent intent = new Intent(MyApp.getContext(), CreateLocationAct.class).putExtra("gp", GpDao.getSyGp(MyApp.getInstance().db, room.gno));
        return Robolectric.buildActivity(CreateLocationAct.class, intent).setup().get();
    }

    @Test
    public void theLastPlaceGoesIntoTheRoomWithTheWords() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "20");
        // The place is saved before the activity opens, because the address is already shown right
        // after setup; its four parts appear in tv_address with no separators.
        LocationDataDao.save(MyApp.getInstance().db, com.renrono.yxapp.full.model.DataGson.getInstance().fromJson("{prov:'浙江省',city:'杭州市',district:'西湖区',street:'文三路',lat:30.27,lng:120.15}", LocationData.class));
        final CreateLocationAct act = open(room);
        assertEquals("浙江省杭州市西湖区文三路", ((TextView) act.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) act.findViewById(R.id.et_content)).setText("我在这里");
        act.findViewById(R.id.tv_send).performClick();

        // Finishing marks the send as done; only then is the first server message read.
        TestServer.idleUntil("the place", act::isFinishing);
        State.Msg place = server.state().msgs.get(0);
        // The server message has type 30 and its text carries both the street and the typed words;
        // the local row with the same gmid has msgType gp.
        assertEquals("30", place.tp);
        assertTrue(place.msg.contains("文三路") && place.msg.contains("我在这里"));
        assertEquals("gp", MsgDao.getMsgGmid(MyApp.getInstance().db, place.gmid).getMsgType());
    }

    @Test
    public void withoutAKnownPlaceNothingCanBeSent() {
        State.User me = ChatParts.login(server, "我");
        CreateLocationAct act = open(ChatParts.joined(server, me, "20"));

        // No LocationData row is saved in this test, so with no place to show, tv_send stays
        // disabled.
        assertFalse(act.findViewById(R.id.tv_send).isEnabled());
    }
}
