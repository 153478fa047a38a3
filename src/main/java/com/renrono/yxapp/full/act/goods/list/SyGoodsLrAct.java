/*
 * Lists the goods passed in "prod" under a pager of type filters built from "mapCata". onCreate
 * builds one four-column grid for each run of up to eight type names and keeps each page's adapter
 * in typeAdapters, then calls showGoods. choose keeps at most one type marked in chosen and calls
 * showGoods again, which keeps only goods that have a map with that name.
 */
package com.renrono.yxapp.full.act.goods.list;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsNewInfoView;
import com.renrono.yxapp.full.act.publicfunc.adapter.MyViewPagerAdapter;
import com.renrono.yxapp.full.act.view.MyGridView;
import com.renrono.yxapp.full.act.view.tagview.TagFlowLayout;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.goods.SyGoodsMap;
import com.renrono.yxapp.full.model.goods.ad_type.GoodsTypeMsg;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A live room's goods (IntentUtils.entoGoods). The goods' types, the map names of "mapCata" that a
 * good lists in its maps, stand in pages of eight with page dots; choosing one shows its goods,
 * choosing it again all of them. A good shows its name, its tags and its pictures; a tap on it or
 * on a picture opens its page.
 */
public class SyGoodsLrAct extends BaseAct {
    private final static int PAGE_MAX_TYPE = 8; // 每屏最多显示8个分类

    private List<SyGoods> prods;
    /**
     * One adapter per pager page; choose refreshes all of them, since the old and the new choice
     * can sit on different pages.
     */
    private final List<GoodsTypeAdpater> typeAdapters = new ArrayList<>();
    /**
     * The marked type, or null for no filter; at most one type has isSelete set at a time.
     */
    private GoodsTypeMsg chosen;
    private LinearLayout ll_goods;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sy_goods_lr);
        initView(getString(R.string.lb_goods_list), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        // The "prod" extra must be present, because the loop below dereferences the list.
        prods = (List<SyGoods>) getIntent().getSerializableExtra("prod");
        // a good is asked for with the room's oid when it carries none
        for (SyGoods g : prods) {
            if (g.getOid() == null) {
                g.setOid(getIntent().getStringExtra("oid"));
            }
        }
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);

        List<String> mapCata = (List<String>) getIntent().getSerializableExtra("mapCata");
        final List<View> pages = new ArrayList<>();
        // Steps by eight: ten names give one page with names 0 to 7 and one with names 8 and 9. A
        // null or empty mapCata gives no pages.
        for (int i = 0; mapCata != null && i < mapCata.size(); i += PAGE_MAX_TYPE) {
            List<GoodsTypeMsg> types = new ArrayList<>();
            for (String nm : mapCata.subList(i, Math.min(i + PAGE_MAX_TYPE, mapCata.size()))) {
                GoodsTypeMsg type = new GoodsTypeMsg();
                // The name serves both as the id that showGoods filters on and as the label.
                type.setClId(nm);
                type.setcName(nm);
                type.setIcon("drawable://" + R.drawable.ic_goods_type);
                type.setcIcon("drawable://" + R.drawable.ic_goods_type_sel);
                types.add(type);
            }
            final GoodsTypeAdpater typeAdapter = new GoodsTypeAdpater(mContext, types, ImageUtil.getImageOptionsInstance());
            MyGridView gv = new MyGridView(mContext);
            // Four columns, so a full page of eight types is two rows.
            gv.setNumColumns(4);
            gv.setAdapter(typeAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    choose((GoodsTypeMsg) typeAdapter.getItem(position));
                }
            });
            typeAdapters.add(typeAdapter);
            pages.add(gv);
        }
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        // Hidden when there are no types, leaving only the goods list.
        vp.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
        vp.setAdapter(new MyViewPagerAdapter(pages, this));
        final PagePointView pv_point = (PagePointView) findViewById(R.id.pv_point);
        // Sets the dots for the first page before any page change is reported.
        pv_point.screenChange(0, pages.size());
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pv_point.screenChange(position, pages.size());
            }
        });
        showGoods();
    }

    private void choose(GoodsTypeMsg type) {
        if (chosen != null) {
            chosen.isSelete = false;
        }
        // Toggle: choosing A marks A; choosing A again clears the mark and shows all goods;
        // choosing B while A is marked moves the mark to B.
        chosen = type == chosen ? null : type;
        if (chosen != null) {
            chosen.isSelete = true;
        }
        for (GoodsTypeAdpater typeAdapter : typeAdapters) {
            typeAdapter.notifyDataSetChanged();
        }
        showGoods();
    }

    /**
     * Matches by map name; a good with no maps belongs to no type.
     */
    private static boolean inType(SyGoods g, String type) {
        if (g.getMaps() != null) {
            for (SyGoodsMap map : g.getMaps()) {
                if (type.equals(map.getNm())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The goods of the chosen type, or all of them.
     */
    private void showGoods() {
        // Rows are rebuilt on each call, so the list matches the current filter.
        ll_goods.removeAllViews();
        for (final SyGoods g : prods) {
            if (chosen != null && !inType(g, chosen.getClId())) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.item_sy_goods_lr, ll_goods, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(g.getNm());
            ((TagFlowLayout) row.findViewById(R.id.tag_view)).setAdapter(new TagGoodsAdapter(g.getTags(), mContext));
            // A good without a picture list gets no picture grid adapter.
            if (g.getImgs() != null) {
                ((MyGridView) row.findViewById(R.id.gv_photo)).setAdapter(new GoodsImageGridAdapter(mContext, g, g.getImgs(),
                        ImageUtil.getImageOptionsInstance(), new ArrayList<PicWall>(), new HashMap<String, Integer>(), "PIC_TYPE_GOODS"));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsNewInfoView.toINtro(mContext, g);
                }
            });
            ll_goods.addView(row);
        }
    }
}
