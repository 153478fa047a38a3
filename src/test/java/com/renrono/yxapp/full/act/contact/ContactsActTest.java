/*
 * Checks the contact list screen over synced friends: paging of 50 friends at a time behind two
 * fixed rows, the letter index, row taps, search, and the phone-contact suggestion on the
 * new-friends row. Each test seeds friendships or a phone book on the stub server, starts
 * ContactsAct, and runs the "F1" sync job, whose reload fills the list. It then reads the
 * ContactAdapter, which is unwrapped from the ListView's header adapter.
 */
package com.renrono.yxapp.full.act.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.contact.friendinfo.FriendInfoAct;
import com.renrono.yxapp.full.act.contact.newfriend.NewFriendAct;
import com.renrono.yxapp.full.act.contact.searchcontact.SearchContactAct;
import com.renrono.yxapp.full.model.contacts.Contact;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.utils.SideBar;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The contact list: synced friends by letter, the letter index, the next page, search and taps. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void listsFriendsByLetterPagesOnAndOpensTheTappedRow() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        // Together with 张三 below, this gives 53 friends. That is more than one 50-row page, so the
        // list has to load a second page to reach every friend.
        for (int i = 0; i < 52; i++) {
            server.state().befriend(me.oid, server.state().addUser(String.format("Bob%02d", i)).oid);
        }
        State.User zhang = server.state().addUser("张三");
        server.state().befriend(me.oid, zhang.oid);
        ContactsAct act = Robolectric.buildActivity(ContactsAct.class).setup().get();
        FriendsReceiveServiceTest.run("F1"); // the sync the screen starts; its reload rebuilds the list

        ListView lv = (ListView) act.findViewById(R.id.prlv_contacts);
        // The ListView wraps its adapter to hold header rows, so the ContactAdapter has to be
        // taken out of the HeaderViewListAdapter.
        ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The count is 52: the new-friends row, the group-chat row, and the first 50 friends. All
        // of those are Bobs sorted under B, so Z has no section yet and the next line sees -1.
        assertEquals(2 + 50, adapter.getCount()); // new friends, group chats, the first page
        assertEquals(-1, adapter.getPositionForSection('Z'));

        // scrolling to the end loads the second page
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // First visible 40 plus 12 visible equals the full count of 52, which reports the end of
        // the list. The idle scroll state that follows then triggers the next page.
        scroll.onScroll(lv, 40, 12, adapter.getCount());
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the remaining 3 friends, 2 + 53 = 55, and brings 张三's Z section
        // into the adapter.
        assertEquals(2 + 53, adapter.getCount());
        int z = adapter.getPositionForSection('Z');
        assertEquals(zhang.oid, ((Contact) adapter.getItem(z)).getOid());

        // touching Z on the letter index moves the list to Z's section and shows the letter
        SideBar bar = (SideBar) act.findViewById(R.id.sidebar);
        // The sidebar has no layout of its own in the test, so it is given a 20 by 270 box. A
        // touch at y = 255, near its bottom, lands on Z.
        bar.layout(0, 0, 20, 270);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 255, 0));
        // Touching the index shows the chosen letter in tv_dialog and selects the first row of
        // that letter's section in the list.
        assertEquals("Z", ((TextView) act.findViewById(R.id.tv_dialog)).getText().toString());
        assertEquals(z, lv.getSelectedItemPosition());

        // a friend's row opens the friend card, the first row the new friends, search its screen
        adapter.getView(z, null, lv).findViewById(R.id.ll_contact_info).performClick();
        Intent card = shadowOf(act).getNextStartedActivity();
        assertEquals(FriendInfoAct.class.getName(), card.getComponent().getClassName());
        assertEquals(zhang.oid, card.getStringExtra("oid"));
        // Position 0 is the fixed new-friends row, which opens NewFriendAct instead of a friend
        // card.
        adapter.getView(0, null, lv).findViewById(R.id.ll_contact_info).performClick();
        assertEquals(NewFriendAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.iv_search_id).performClick();
        assertEquals(SearchContactAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** A phone contact who can be added shows on the new-friends row. */
    @Test
    public void theNewFriendsRowShowsTheRecommendation() {
        State.User me = FriendsReceiveServiceTest.login(server, "我", "bearer");
        State.User zhao = server.state().addUser("赵六");
        // The user's mobile number is set, and the next line puts it in my phone book on the
        // server, which makes 赵六 a phone contact who can be added.
        zhao.mp = "13900000006";
        server.state().phoneBooks.put(me.oid, new HashSet<String>(Arrays.asList(zhao.mp)));
        ContactsAct act = Robolectric.buildActivity(ContactsAct.class).setup().get();
        FriendsReceiveServiceTest.run("F1");
        ListView lv = (ListView) act.findViewById(R.id.prlv_contacts);
        ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        View first = adapter.getView(0, null, lv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_rwd_nf_id).getVisibility());
        // The count 1 in this text is the single matching phone contact.
        assertEquals("1位通讯录好友可添加", ((TextView) first.findViewById(R.id.iv_rwd_nf_txt)).getText().toString());
    }
}
