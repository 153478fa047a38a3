package com.renrono.yxapp.full.act.goods.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.TestServer;
import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.goods.ad_type.GoodsTypeMsg;
import com.renrono.yxapp.full.model.liveroom.LRoomTag;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.service.FriendsReceiveServiceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The goods widgets: the picture grid and its taps, the category list, the coloured tags, the page dots. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListWidgetsTest {
    @Rule
    public TestServer server = new TestServer();

    private final android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(act);

    @Test
    public void pictureGridShowsCellsAndOpensThePictureWallOrTheGoods() {
        String url = "http://127.0.0.1:18089/yx-img/a.jpg";
        PicWall pic = new PicWall();
        pic.setUrl(url);
        GoodsImageGridAdapter grid = new GoodsImageGridAdapter(act, null, Arrays.asList(url, "/no/such.jpg", ""), null,
                Arrays.asList(pic), Collections.singletonMap(url, 0), null);
        assertEquals(View.VISIBLE, grid.getView(0, null, parent).findViewById(R.id.iv_img).getVisibility());
        assertEquals(View.INVISIBLE, grid.getView(2, null, parent).findViewById(R.id.iv_img).getVisibility());
        List<String> got = FriendsReceiveServiceTest.listen("ACTION_MSG_SINGLE_PIC");
        grid.getView(0, null, parent).findViewById(R.id.iv_img).performClick();
        Intent wall = shadowOf(act).getNextStartedActivity();
        assertEquals(0, wall.getSerializableExtra("index"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_MSG_SINGLE_PIC"), got);

        // a goods picture opens the goods' page, storing the goods as a group first
        FriendsReceiveServiceTest.login(server, "我", "bearer");
        State.Goods g = new State.Goods();
        g.prodId = "p1";
        g.nm = "球鞋";
        server.state().goods.add(g);
        SyGoods goods = new SyGoods();
        goods.setProdId("p1");
        goods.setOid("o1");
        GoodsImageGridAdapter goodsGrid = new GoodsImageGridAdapter(act, goods, Arrays.asList(url), null,
                new ArrayList<PicWall>(), Collections.<String, Integer>emptyMap(), "PIC_TYPE_GOODS");
        goodsGrid.getView(0, null, parent).findViewById(R.id.iv_img).performClick();
        TestServer.idleUntil("the goods", () -> GpDao.getSyGp(MyApp.getInstance().db, "p1") != null);
        assertEquals("球鞋", GpDao.getSyGp(MyApp.getInstance().db, "p1").getNm());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intro = shadowOf(act).getNextStartedActivity();
        assertEquals("p1", intro.getStringExtra("gno"));
    }

    @Test
    public void categoriesTagsAndPageDots() {
        List<GoodsTypeMsg> types = new ArrayList<GoodsTypeMsg>();
        for (String json : Arrays.asList("{clId:'1',icon:'i1',cIcon:'c1',cName:'鞋'}", "{clId:'2',icon:'i2',cIcon:'c2',cName:'包'}", "{cName:'无'}")) {
            types.add(DataGson.getInstance().fromJson(json, GoodsTypeMsg.class));
        }
        types.get(1).isSelete = true;
        GoodsTypeAdpater typeAdapter = new GoodsTypeAdpater(act, types, null);
        View shoe = typeAdapter.getView(0, null, parent), bag = typeAdapter.getView(1, null, parent);
        assertEquals(0xFF666666, ((TextView) shoe.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(View.GONE, bag.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(0xFF000000, ((TextView) bag.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(View.GONE, typeAdapter.getView(2, null, parent).getVisibility());

        List<LRoomTag> tags = new ArrayList<LRoomTag>();
        for (String[] t : new String[][] { { "新品", "00aa00" }, { "热卖", null }, { "包邮", null }, { "多余", null } }) {
            LRoomTag tag = new LRoomTag();
            tag.setTag(t[0]);
            tag.setCol(t[1]);
            tags.add(tag);
        }
        TagGoodsAdapter tagAdapter = new TagGoodsAdapter(tags, act);
        assertEquals(3, tagAdapter.getCount());
        TextView hot = (TextView) tagAdapter.getView(1, null, parent).findViewById(R.id.tv_tag_name);
        assertEquals("热卖", hot.getText().toString());

        PagePointView dots = new PagePointView(act);
        dots.screenChange(1, 3);
        assertEquals(6, dots.getChildCount());
        assertEquals(View.INVISIBLE, dots.getChildAt(1).getVisibility());
        assertEquals(R.drawable.point_select, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.point_white, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
