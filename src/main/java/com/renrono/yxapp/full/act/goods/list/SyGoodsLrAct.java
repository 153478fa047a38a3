package com.renrono.yxapp.full.act.goods.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.viewholder.GoodsNewInfoView;
import com.renrono.yxapp.full.model.goods.SyGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's goods ("prod") as a list of names; a tap opens the product's page.
 */
public class SyGoodsLrAct extends BaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sy_goods_lr);
        initView(getString(R.string.lb_goods_list), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        @SuppressWarnings("unchecked")
        final List<SyGoods> prods = (List<SyGoods>) getIntent().getSerializableExtra("prod");
        List<String> names = new ArrayList<>();
        if (prods != null) {
            for (SyGoods g : prods) {
                names.add(g.getNm());
            }
        }
        ListView lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_goods.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsNewInfoView.toINtro(mContext, prods.get(position));
            }
        });
    }
}
