/*
 * Binds a product news row: the avatar, name and text of the goods, and the same first picture
 * that goods rows show. A tap on the row opens NhWebAct with the goods' url, and only when the url
 * is non-empty. Every bind sets all views and the listener again, so a recycled holder shows
 * nothing from its previous row.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.web.NhWebAct;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Holder for tp 1 rows, the room's product news: who posted it, its title and picture. ProdFragment
 * handles no action for them, so a tap opens the news page here.
 */
public class ProdsUrlView extends RecyclerView.ViewHolder {
    private final ImageView iv_head, iv_photo_1;
    private final TextView tv_name, tv_con;
    private final View ll_url;

    public ProdsUrlView(View view) {
        super(view);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_con = (TextView) view.findViewById(R.id.tv_con);
        ll_url = view.findViewById(R.id.ll_url);
    }

    public void fillData(final Context mContext, final SyGoods goods, ProdsAdapter.IClickGoodsListListener listener, String miaosha,
                         List<PicWall> pics, Map<String, Integer> picIdexMap, LoginUser loginUser, int position, String oid) {
        // The goods' img is shown as the head, with the head display options, and an empty one
        // gets the default head.
        if (StringUtils.isEmpty(goods.getImg())) {
            iv_head.setImageResource(R.drawable.head_no);
        } else {
            ImageLoader.getInstance().displayImage(goods.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        }
        tv_name.setText(goods.getNm());
        tv_con.setText(goods.getCon());
        // Uses the goods rows' picture rule, where a non-empty pics JSON wins over imgs, so both
        // row types show the same first picture.
        String pic = ProdsView.firstImage(goods);
        if (StringUtils.isEmpty(pic)) {
            // An empty picture still gets a resource, which replaces a picture left from a
            // recycled row.
            iv_photo_1.setImageResource(R.drawable.empty);
        } else {
            ImageLoader.getInstance().displayImage(pic, iv_photo_1, ImageUtil.getImageOptionsInstance());
        }
        // A null listener for goods without a url also drops the listener of a recycled row, so
        // the tap cannot open an older page.
        ll_url.setOnClickListener(StringUtils.isEmpty(goods.getUrl()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NhWebAct.class);
                // NhWebAct gets the page address under "url".
                intent.putExtra("url", goods.getUrl());
                mContext.startActivity(intent);
            }
        });
    }
}
