/*
 * Binds a goods row and turns its three touch points into calls to the adapter's listener, each
 * with the row position and an action string. Tapping the picture opens PicWallAct with every
 * picture of the list and the start index, found by the picture's address in picIdexMap.
 * firstImage picks the picture for this holder and for ProdsUrlView, so both row types agree.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holder for tp 0 rows, the room's own goods: first picture, name, seller and text. The row reports
 * "INTRO", the buy button "ORDER" and the share button "SHARE"; the picture opens the picture wall.
 */
public class ProdsView extends RecyclerView.ViewHolder {
    private final View ll_goods_item;
    private final ImageView iv_photo_1;
    private final TextView tv_name, tv_seller, tv_con, tv_share, tv_buy;

    public ProdsView(View view) {
        super(view);
        ll_goods_item = view.findViewById(R.id.ll_goods_item);
        iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_seller = (TextView) view.findViewById(R.id.tv_seller);
        tv_con = (TextView) view.findViewById(R.id.tv_con);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
    }

    public void fillData(final Context mContext, SyGoods goods, final ProdsAdapter.IClickGoodsListListener listener, String miaosha,
                         final List<PicWall> pics, final Map<String, Integer> picIdexMap, LoginUser loginUser, final int position) {
        tv_name.setText(goods.getNm());
        // Blank when no seller name is stored, instead of the label with an empty name.
        tv_seller.setText(StringUtils.isEmpty(goods.getSellerNm()) ? "" : mContext.getString(R.string.lb_goods_seller, goods.getSellerNm()));
        tv_con.setText(goods.getCon());
        // Only a miaosha value of exactly "Y" switches the buy label; null or anything else gives
        // the normal one.
        tv_buy.setText("Y".equals(miaosha) ? R.string.lb_goods_off_buy : R.string.lb_goods_buy);
        // The buy button is disabled whenever SyGoods.goodsIsEmpty reports true for these goods.
        tv_buy.setEnabled(!SyGoods.goodsIsEmpty(goods));

        String first = firstImage(goods);
        // The address is kept as the tag so the click handler reads the picture this holder shows
        // now, not one captured from an earlier bind.
        iv_photo_1.setTag(first);
        if (StringUtils.isEmpty(first)) {
            iv_photo_1.setImageResource(R.drawable.empty);
            // Clearing the listener keeps a recycled holder from opening the picture wall of its
            // previous row.
            iv_photo_1.setOnClickListener(null);
        } else {
            ImageLoader.getInstance().displayImage(first, iv_photo_1, ImageUtil.getImageOptionsInstance());
            iv_photo_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicWallResp pwr = new PicWallResp();
                    pwr.setPics(pics);
                    Intent intent = new Intent(mContext, PicWallAct.class);
                    intent.putExtra("pics", pwr);
                    String u = (String) v.getTag();
                    // With a map {"a.jpg": 0, "b.jpg": 3} and tag "b.jpg" the wall opens at 3; an
                    // address not in the map sends no index extra.
                    if (picIdexMap.containsKey(u)) {
                        intent.putExtra("index", picIdexMap.get(u));
                    }
                    intent.putExtra("type", "PIC_TYPE_GOODS");
                    mContext.startActivity(intent);
                }
            });
        }
        // New listeners on each bind carry this bind's position, so a recycled holder reports its
        // current row.
        ll_goods_item.setOnClickListener(report(listener, position, "INTRO"));
        tv_buy.setOnClickListener(report(listener, position, "ORDER"));
        tv_share.setOnClickListener(report(listener, position, "SHARE"));
    }

    /**
     * With a null listener the taps are ignored rather than failing.
     */
    private static View.OnClickListener report(final ProdsAdapter.IClickGoodsListListener listener, final int position, final String action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, action);
                }
            }
        };
    }

    /** The first picture: of the pics JSON the goods were stored with, else of imgs. */
    static String firstImage(SyGoods goods) {
        // imgs is the fallback; a non-empty pics string replaces it even when imgs has entries.
        List<String> imgs = goods.getImgs();
        if (!StringUtils.isEmpty(goods.getPics())) {
            // pics is parsed as a JSON array of strings on every call, for example ["p1","p2"]
            // gives "p1".
            imgs = DataGson.getInstance().fromJson(goods.getPics(), new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // A missing or empty list gives null, which callers treat as no picture: empty pics and
        // imgs ["i1"] give "i1", and neither gives null.
        return imgs != null && imgs.size() > 0 ? imgs.get(0) : null;
    }
}
