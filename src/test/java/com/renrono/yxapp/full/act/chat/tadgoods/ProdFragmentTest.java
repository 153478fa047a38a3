/*
 * Tests the products tab of ChatAct, one list holding linked products, product news and the room's
 * goods. The main test opens the list, orders a good through CreatePreOrderAct, where a cancelled
 * payment result means unpaid, shares the good into another chat, and opens its GoodsIntroduceAct
 * page. next drains Robolectric's queue of started activities to find the wanted screen. Two
 * shorter tests cover a news item with an empty body and linked products that arrive after the
 * room's activity is finished.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.act.chat.ChatAct;
import com.renrono.yxapp.full.act.goods.introduce.GoodsIntroduceAct;
import com.renrono.yxapp.full.act.goods.order.CreatePreOrderAct;
import com.renrono.yxapp.full.act.pay.PaymentChannelAct;
import com.renrono.yxapp.full.act.share.MyChatAct;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.group.SyLR;
import com.renrono.yxapp.full.service.ChatParts;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The live room's products tab: linked products, product news and the room's goods in one list; a
 * good opens its page, is ordered (the payment channels answer unpaid) and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdFragmentTest {
    @Rule
    public TestServer server = new TestServer();
    private ActivityController<ChatAct> chat;

    @After
    public void close() {
        if (chat != null) {
            chat.pause().stop().destroy();
        }
    }

    /**
     * Pops started intents in order until one targets cls, and returns null if none does; skipped
     * intents are consumed, so a later call never sees them again.
     */
    private static Intent next(Activity act, Class<?> cls) {
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The live room, opened once its tips are in, on its products tab. */
    private ChatAct openProducts(State.Group room) {
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        final ChatAct act = chat.get();
        // Waiting for forbidden ensures the tips have loaded before the tab is switched, and page
        // 2 of the pager is the products tab.
        TestServer.idleUntil("the tips", () -> act.forbidden != null);
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(2);
        return act;
    }

    @Test
    public void theRoomsProductsShowAndAGoodOpensIsOrderedAndShared() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        State.Goods tea = new State.Goods();
        tea.prodId = "p1";
        tea.gno = room.gno;
        tea.nm = "龙井茶";
        tea.img = "http://127.0.0.1:18089/yx-img/tea.jpg";
        server.state().goods.add(tea);
        Map<String, Object> link = new HashMap<>();
        link.put("prodId", "l1");
        link.put("nm", "茶具店");
        link.put("title", "紫砂壶");
        link.put("webUrl", "http://127.0.0.1:18089/shop.html");
        server.state().chat.room(room.gno).links.add(link);
        // A type-"90" message is product news and supplies the tab's middle row.
        ChatParts.said(server, room, "90", "{title:'新茶上市',pic:'http://127.0.0.1:18089/yx-img/n.jpg',url:'http://127.0.0.1:18089/n.html'}", 1000);
        final ChatAct act = openProducts(room);
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.lv_goods_id);
        // The adapter can still be null before the first data arrives, hence that check before the
        // count.
        TestServer.idleUntil("the products", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The order is link first (type 2), then news (type 1), then the good (type 0); the
        // news-only test and the good's name at position 2 bear these types out.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(0, list.getAdapter().getItemViewType(2));
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder good = list.findViewHolderForAdapterPosition(2);
        assertEquals("龙井茶", ((TextView) good.itemView.findViewById(R.id.tv_name)).getText().toString());

        good.itemView.findViewById(R.id.tv_buy).performClick();
        Intent order = next(act, CreatePreOrderAct.class);
        CreatePreOrderAct pre = Robolectric.buildActivity(CreatePreOrderAct.class, order).setup().get();
        // One press of plus before submitting; the placed order's amount is then expected to be
        // 2.0.
        pre.findViewById(R.id.tv_plus).performClick();
        pre.findViewById(R.id.tv_submit).performClick();
        // peekNextStartedActivity leaves the queue as it is, so next can still take the payment
        // intent afterwards.
        TestServer.idleUntil("the order", () -> shadowOf(pre).peekNextStartedActivity() != null);
        Intent pay = next(pre, PaymentChannelAct.class);
        State.Order placed = server.state().orders.values().iterator().next();
        assertEquals(2.0, placed.amount, 0);
        // Returning RESULT_CANCELED for the payment screen is the unpaid answer, which should show
        // "订单未支付".
        shadowOf(pre).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());

        // shared to friends, into a chat chosen: the good arrives there as my message
        State.Group friends = ChatParts.joined(server, me, "1");
        good.itemView.findViewById(R.id.tv_share).performClick();
        Intent share = next(act, ShareForPullAct.class);
        assertEquals("SHARE_TYPE_PRO", share.getStringExtra("type"));
        ShareForPullAct sheet = Robolectric.buildActivity(ShareForPullAct.class, share).setup().get();
        ((LinearLayout) sheet.findViewById(R.id.ll_nml_btns)).getChildAt(0).performClick();
        MyChatAct chats = Robolectric.buildActivity(MyChatAct.class, next(sheet, MyChatAct.class)).setup().get();
        ListView lv = (ListView) chats.findViewById(R.id.lv_my_chat);
        // The chooser is expected to hold the room and the friends chat; the row is picked by gno
        // so their order is not assumed.
        int row = friends.gno.equals(((SyLR) lv.getAdapter().getItem(0)).getGno()) ? 0 : 1;
        lv.getAdapter().getView(row, null, lv).performClick();
        // The wait ends only once the newest server message belongs to the friends group, not the
        // live room.
        TestServer.idleUntil("the good in the chat", () -> !server.state().msgs.isEmpty()
                && friends.gno.equals(server.state().msgs.get(server.state().msgs.size() - 1).gno));
        State.Msg sent = server.state().msgs.get(server.state().msgs.size() - 1);
        // The shared good goes out as type "11", sent by me, with the good's name in its body.
        assertEquals("11", sent.tp);
        assertEquals(me.oid, sent.oid);
        assertTrue(sent.msg.contains("龙井茶"));

        good.itemView.findViewById(R.id.ll_goods_item).performClick();
        // The 600 ms idle lets the item click's delayed work run before the intro screen is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intro = next(act, GoodsIntroduceAct.class);
        // The extra named "gno" carries the product id "p1", not a group number.
        assertEquals("p1", intro.getStringExtra("gno"));
        GoodsIntroduceAct page = Robolectric.buildActivity(GoodsIntroduceAct.class, intro).setup().get();
        assertEquals("龙井茶", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        page.findViewById(R.id.tv_buy).performClick();
        assertNotNull(next(page, CreatePreOrderAct.class));
        // The serialized good passed along carries the good's image url among its images.
        assertTrue(((SyGoods) intro.getSerializableExtra("prod")).getImgs().contains(tea.img));
    }

    /** A product news with an empty body still gets its row. */
    @Test
    public void aProductNewsWithNoBodyStillShows() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        // An empty string is the whole body of this news message.
        ChatParts.said(server, room, "90", "", 1000);
        final ChatAct act = openProducts(room);
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.lv_goods_id);
        TestServer.idleUntil("the news row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }

    /** The room is left while its linked products are on their way: they still fill the tab. */
    @Test
    public void linkedProductsArrivingAfterTheRoomIsLeftStillFillTheTab() {
        State.User me = ChatParts.login(server, "我");
        State.Group room = ChatParts.joined(server, me, "25");
        Map<String, Object> link = new HashMap<>();
        link.put("prodId", "l1");
        link.put("title", "紫砂壶");
        server.state().chat.room(room.gno).links.add(link);
        chat = Robolectric.buildActivity(ChatAct.class, new Intent().putExtra("gno", room.gno)).setup();
        final ChatAct act = chat.get();
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(2);
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.lv_goods_id);
        // Finishing the activity before the links arrive; the wait below still expects their
        // single row to appear in the list.
        act.finish();
        TestServer.idleUntil("the linked product", () -> list.getAdapter().getItemCount() == 1);
    }
}
