/*
 * Robolectric tests cover a room's goods screen and the picture grid inside its product rows. The
 * first test seeds a group with two goods and a message-button state, and runs MsgBtnStateService.
 * It opens the goods screen the way a user does: GroupChatAct's type grid, then its button pager,
 * then the intent that starts SyGoodsLrAct. It then checks rows, tags, the type pager with its
 * dots, filtering by type, and opening a good from its picture and from its row. The second test
 * builds GoodsImageGridAdapter directly on a bare Activity and checks the started activity and the
 * local broadcast a picture tap causes.
 */
package com.renrono.yxapp.full.act.goods.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.GroupChatAct;
import com.renrono.yxapp.full.act.chat.GroupChatActTest;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;
import com.renrono.yxapp.full.service.MsgBtnStateService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** A live room's goods screen as its composer opens it; the products tab's picture grid. */
@RunWith(RobolectricTestRunner.class)
public class SyGoodsLrActTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * A plain Activity serves as the context and launcher for the adapter in the second test, so
     * the activities it starts can be read from its shadow.
     */
    private final Activity room = Robolectric.buildActivity(Activity.class).setup().get();

    private static int dot(PagePointView dots, int i) {
        // Dots are compared by the drawable resource each image was created from, since the shadow
        // exposes that id.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static Intent opened(Activity act) {
        // Idles 600 ms of fake time so delayed work posted by a tap runs before the started intent
        // is taken. The intent is consumed, and the result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * maps are the good's type names, passed as varargs so one good can sit under several types.
     * The good is added to the server state for group g.
     */
    private static State.Goods goods(TestServer server, State.Group g, String prodId, String nm, String... maps) {
        State.Goods goods = new State.Goods();
        goods.prodId = prodId;
        goods.gno = g.gno;
        goods.nm = nm;
        goods.maps.addAll(Arrays.asList(maps));
        server.state().goods.add(goods);
        return goods;
    }

    @Test
    public void goodsEntryShowsTypesPagesTagsPicturesAndOpensAGood() {
        State.User me = GroupChatActTest.login(server, "我");
        State.Group g = server.state().addGroup(me, "茶友群", "20");
        GroupChatActTest.keep(g);
        // 龙井 sits under one type, 杭州, and 碧螺春 below under eight types, so together they make the
        // nine types the pager later shows.
        State.Goods tea = goods(server, g, "p1", "龙井", "杭州");
        tea.img = "http://127.0.0.1:18089/yx-img/a.jpg";
        // Four tags are given, but the row shows three, with 热卖 in second place, as asserted
        // below.
        tea.tags.addAll(Arrays.asList("新品", "热卖", "包邮", "多余"));
        goods(server, g, "p2", "碧螺春", "苏州", "c", "d", "e", "f", "g", "h", "i");
        Map<String, String> btn = new HashMap<>();
        btn.put("tp", "11");
        btn.put("ost", "Y");
        server.state().msgBtns.add(btn);
        // The message-button entry is placed on the server first, then MsgBtnStateService handles
        // one intent directly through handleIntent, so its result is in place before the chat
        // opens.
        Robolectric.buildIntentService(MsgBtnStateService.class, new Intent(MyApp.getContext(), MsgBtnStateService.class)).create().handleIntent();
        // the composer's goods button opens the goods the chat's tips brought
        ActivityController<GroupChatAct> chat = Robolectric.buildActivity(GroupChatAct.class, new Intent().putExtra("gno", g.gno)).setup();
        GroupChatAct groupChat = chat.get();
        // A non-null forbidden on the chat is the test's sign that the tips request has returned.
        TestServer.idleUntil("the tips", () -> groupChat.forbidden != null);
        GridView kinds = (GridView) groupChat.findViewById(R.id.gv_types);
        // Clicks item 1 of the chat's type grid; idling then lets the button pager for that type
        // appear.
        kinds.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager buttons = (ViewPager) groupChat.findViewById(R.id.fl_type_page).findViewById(R.id.vp);
        // instantiateItem builds page 0 of the pager directly, and the first button's view is
        // clicked to launch the goods screen.
        GridView page = (GridView) ((View) buttons.getAdapter().instantiateItem(buttons, 0)).findViewById(R.id.gv_type);
        page.getAdapter().getView(0, null, null).performClick();
        SyGoodsLrAct act = Robolectric.buildActivity(SyGoodsLrAct.class, shadowOf(groupChat).getNextStartedActivity()).setup().get();
        // The chat is destroyed once the goods screen exists; the rest of the test works on
        // SyGoodsLrAct alone.
        chat.pause().stop().destroy();
        ViewGroup goods = (ViewGroup) act.findViewById(R.id.ll_goods);
        // Both goods are listed before any type is chosen.
        assertEquals(2, goods.getChildCount());
        View first = goods.getChildAt(0);
        ViewGroup tags = (ViewGroup) first.findViewById(R.id.tag_view);
        assertEquals(3, tags.getChildCount());
        assertEquals("热卖", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_tag_name)).getText().toString());

        // nine types: two pages, the dots follow the page
        ViewPager vp = (ViewPager) act.findViewById(R.id.vp);
        PagePointView dots = (PagePointView) act.findViewById(R.id.pv_point);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // After moving to page 1, dot 0 turns white and dot 2 becomes the selected one, showing
        // that the dots follow the current page.
        vp.setCurrentItem(1);
        assertEquals(R.drawable.point_white, dot(dots, 0));
        assertEquals(R.drawable.point_select, dot(dots, 2));

        // choosing 苏州 marks it and shows its good; again, all goods
        GridView types = (GridView) vp.getAdapter().instantiateItem(vp, 0);
        // Item 1 of page 0 is 苏州, as the asserts below show, so the list filters down to 碧螺春.
        types.performItemClick(null, 1, 1);
        assertEquals(1, goods.getChildCount());
        assertEquals("碧螺春", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A fresh view of item 1 shows the chosen look: the icon is hidden and the title is opaque
        // black (0xFF000000 in ARGB).
        View sz = types.getAdapter().getView(1, null, types);
        assertEquals(View.GONE, sz.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(0xFF000000, ((TextView) sz.findViewById(R.id.tv_title)).getCurrentTextColor());
        // Tapping the chosen type a second time clears the filter, and both goods come back.
        types.performItemClick(null, 1, 1);
        assertEquals(2, goods.getChildCount());

        // a good opens from its picture (asked for with the room's oid) and from its row
        first = goods.getChildAt(0);
        // The row is read again because filtering rebuilt the list's children.
        GridView pictures = (GridView) first.findViewById(R.id.gv_photo);
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.iv_img).performClick();
        // The picture tap leads to a request for the good, and the wait ends once the good is
        // stored locally under p1.
        TestServer.idleUntil("the good", () -> GpDao.getSyGp(MyApp.getInstance().db, "p1") != null);
        assertEquals("p1", opened(act).getStringExtra("gno"));
        // opened consumes each started intent, so this check reads a second, separate launch.
        first.performClick();
        assertEquals("p1", opened(act).getStringExtra("gno"));
    }

    @Test
    public void productsTabPicturesOpenThePictureWallAtTheirIndex() {
        String url = "http://127.0.0.1:18089/yx-img/a.jpg";
        PicWall pic = new PicWall();
        pic.setUrl(url);
        // The second url is empty, and its cell is asserted invisible. The map ties the first url
        // to index 0, which the click passes on as the "index" extra.
        GoodsImageGridAdapter grid = new GoodsImageGridAdapter(room, null, Arrays.asList(url, ""), null,
                Arrays.asList(pic), Collections.singletonMap(url, 0), null);
        ViewGroup parent = new FrameLayout(room);
        assertEquals(View.INVISIBLE, grid.getView(1, null, parent).findViewById(R.id.iv_img).getVisibility());
        // The listener is registered before the click so the broadcast sent on the tap is caught.
        java.util.List<String> got = FriendsReceiveServiceTest.listen("ACTION_MSG_SINGLE_PIC");
        grid.getView(0, null, parent).findViewById(R.id.iv_img).performClick();
        assertEquals(0, shadowOf(room).getNextStartedActivity().getSerializableExtra("index"));
        // Idling delivers the broadcast queued on the main looper before the received list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_MSG_SINGLE_PIC"), got);
    }
}
