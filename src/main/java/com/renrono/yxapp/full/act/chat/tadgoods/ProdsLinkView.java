/*
 * Binds one link-style goods row: an avatar, a name, a description that collapses and expands, one
 * photo or a photo grid, and share and link buttons. The constructor looks up the child views
 * once, and fillData is called on every bind, so it first resets visibility, text and listeners
 * left from the row's previous item. Clicks do not act on their own; they report the row position
 * and an action string ("INTRO", "SHARE" or "LINK") to the adapter's listener. The one exception
 * is a single photo, which opens PicWallAct directly with the shared picture list. The expanded or
 * collapsed state of the description is stored on the SyGoods item, so it survives scrolling.
 */
package com.renrono.yxapp.full.act.chat.tadgoods;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.goods.list.GoodsImageGridAdapter;
import com.renrono.yxapp.full.act.publicfunc.picwall.PicWallAct;
import com.renrono.yxapp.full.act.view.MyGridView;
import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.login.LoginUser;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.model.picwall.PicWallResp;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProdsLinkView extends RecyclerView.ViewHolder {


    public LinearLayout ll_identy;
    // 商品信息属性
    public TextView tv_name, tv_comment_all, tv_comment_up_down_id, tv_buy_type, tv_comment_text_limit;
    public ImageView iv_head;

    public ImageView iv_photo_1;
    public MyGridView gv_photo;
    public View v_line_s;

    public LinearLayout ll_order_id, ll_share_id, ll_goods_item;

    public GoodsImageGridAdapter tigAdapter;

    /**
     * The view lookups run once per holder; every later bind reuses these references.
     */
    public ProdsLinkView(View view) {
        super(view);

        ll_goods_item = (LinearLayout) view.findViewById(R.id.ll_goods_link_item);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        ll_identy = (LinearLayout) view.findViewById(R.id.ll_identy);
        tv_name = (TextView) view.findViewById(R.id.tv_name);

        tv_comment_all = (TextView) view.findViewById(R.id.tv_comment_all);
        tv_comment_up_down_id = (TextView) view.findViewById(R.id.tv_comment_up_down_id);


        iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
        gv_photo = (MyGridView) view.findViewById(R.id.gv_photo);

        v_line_s = view.findViewById(R.id.v_line_s);

        ll_order_id = (LinearLayout) view.findViewById(R.id.ll_order_id);

        ll_share_id = (LinearLayout) view.findViewById(R.id.ll_share_id);

        tv_buy_type = (TextView) view.findViewById(R.id.tv_buy_type);

        tv_comment_text_limit = (TextView) view.findViewById(R.id.tv_comment_text_limit);

    }


    /**
     * goods is dereferenced right away through getImg, so callers pass a non-null item. The
     * miaosha and loginUser arguments are not read here.
     */
    public void fillData(final Context mContext, final SyGoods goods, final ProdsAdapter.IClickGoodsListListener listener, final String miaosha, final List<PicWall> pics, final Map<String, Integer> picIdexMap, LoginUser loginUser, final int position) {

        // This holder is recycled between items, so sections that may have been shown for an
        // earlier item are hidden first.
        ll_identy.setVisibility(View.GONE);
        gv_photo.setVisibility(View.GONE);


        v_line_s.setVisibility(View.GONE);

        // With no avatar URL, a local placeholder is shown instead of starting a load.
        if (StringUtils.isEmpty(goods.getImg())) {

            iv_head.setImageResource(R.drawable.head_no);
        } else {

            ImageLoader.getInstance().displayImage(goods.getImg(), iv_head, ImageUtil.getHeadFOptionsInstance());
        }


        // The text and the listener are cleared first, so a recycled row with no name does not
        // keep the previous item's name or click target.
        tv_name.setText("");
        tv_name.setOnClickListener(null);
        if (!TextUtils.isEmpty(goods.getNm())) {

            tv_name.setText(goods.getNm());

            tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemClick(position, "INTRO");
                    }
                }
            });
        }

        // The avatar view is tagged with the item's oid for code that reads view tags later.
        if(goods != null && goods.getOid() != null) {
            iv_head.setTag(goods.getOid());
        }


        // Both description views are cleared, so an item with no text shows nothing from the
        // previous bind.
        tv_comment_text_limit.setText("");
        tv_comment_all.setText("");
        if (StringUtils.isEmpty(goods.getCon())) {
            tv_comment_up_down_id.setVisibility(View.GONE);
        } else {

            tv_comment_text_limit.setText(goods.getCon());
            tv_comment_all.setText(goods.getCon());

            // The full view is set INVISIBLE rather than GONE so it is still laid out. Its line
            // count can then be read after layout without the user seeing two copies.
            tv_comment_text_limit.setVisibility(View.VISIBLE);
            tv_comment_all.setVisibility(View.INVISIBLE);


            // getLineCount is only meaningful after layout, so the check runs in a posted Runnable
            // instead of inline.
            tv_comment_all.post(new Runnable() {

                @Override
                public void run() {


                    // If the full text fits in two lines, the short view alone is enough and no
                    // toggle appears. At five lines, for example, the toggle is shown.
                    if (tv_comment_all.getLineCount() <= 2) {

                        tv_comment_up_down_id.setVisibility(View.GONE);
                        tv_comment_all.setVisibility(View.GONE);

                    } else {

                        tv_comment_text_limit.setVisibility(View.GONE);
                        tv_comment_all.setVisibility(View.VISIBLE);

                        tv_comment_up_down_id.setText(mContext.getString(R.string.lb_all_text));
                        tv_comment_up_down_id.setVisibility(View.VISIBLE);

                        // The saved flag on goods decides which view is visible, so a row that was
                        // expanded stays expanded when it is bound again.
                        if(goods != null && goods.isShowAllText()) {
                            tv_comment_all.setVisibility(View.VISIBLE);
                            tv_comment_text_limit.setVisibility(View.GONE);
                            tv_comment_up_down_id.setText(mContext.getString(R.string.lb_pack_up));
                        } else {
                            tv_comment_text_limit.setVisibility(View.VISIBLE);
                            tv_comment_all.setVisibility(View.GONE);
                            tv_comment_up_down_id.setText(mContext.getString(R.string.lb_all_text));
                        }

                        tv_comment_up_down_id.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The current state is read from the toggle's own label, which
                                // works only because lb_all_text and lb_pack_up are different
                                // strings.
                                String text = (String) ((TextView) v).getText();
                                if (text.equals(mContext.getString(R.string.lb_all_text))) {
                                    tv_comment_all.setVisibility(View.VISIBLE);
                                    tv_comment_text_limit.setVisibility(View.GONE);
                                    ((TextView) v).setText(mContext.getString(R.string.lb_pack_up));

                                    // The choice is written back to the item so the posted check
                                    // above can restore it on the next bind.
                                    goods.setShowAllText(true);

                                } else {
                                    tv_comment_all.setVisibility(View.GONE);
                                    tv_comment_text_limit.setVisibility(View.VISIBLE);
                                    ((TextView) v).setText(mContext.getString(R.string.lb_all_text));

                                    goods.setShowAllText(false);
                                }
                            }
                        });
                    }
                }
            });

            // Tapping either description view reports "INTRO", the same action as tapping the
            // name.
            tv_comment_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (listener != null) {
                        listener.onItemClick(position, "INTRO");
                    }
                }
            });

            // 控制文字点击
            tv_comment_text_limit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (listener != null) {
                        listener.onItemClick(position, "INTRO");
                    }
                }
            });

        }

        // Both photo views are hidden before a branch chooses which one, if any, to show.
        gv_photo.setVisibility(View.GONE);
        iv_photo_1.setVisibility(View.GONE);

        if (goods == null) {

        }else if(!StringUtils.isEmpty(goods.getPics())) {

            // pics holds a JSON array of image URL strings, which Gson parses using a TypeToken.
            // If it is non-empty, it is used instead of the imgs list.
            List<String> imgs = new ArrayList<String>();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            imgs = DataGson.getInstance().fromJson(goods.getPics(), listType);

            if (imgs != null && imgs.size() > 0) {

                // Exactly one image goes into the large single view instead of the grid.
                if (imgs.size() == 1) {
                    ImageLoader.getInstance().displayImage(imgs.get(0), iv_photo_1, ImageUtil.getImageOptionsInstance());
                    gv_photo.setVisibility(View.GONE);
                    iv_photo_1.setVisibility(View.VISIBLE);
                    // The URL is kept in the tag so the click handler can read it back from the
                    // view.
                    iv_photo_1.setTag(imgs.get(0));

                    iv_photo_1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {



                            // If the URL is a key in picIdexMap, its index is sent so PicWallAct
                            // can open at that picture; otherwise no index extra is added. The
                            // wall always receives the whole shared pics list.
                            String u = v.getTag().toString();

                            PicWallResp pwr = new PicWallResp();

                            pwr.setPics(pics);



                            Intent intent = new Intent(mContext, PicWallAct.class);
                            intent.putExtra("pics", pwr);
                            if (!StringUtils.isEmpty(u) && picIdexMap.containsKey(u)) {
                                intent.putExtra("index", picIdexMap.get(u));
                            }

                            intent.putExtra("type", "PIC_TYPE_GOODS");


                            mContext.startActivity(intent);
                        }
                    });


                } else {

                    // With four images, an empty entry at index 2 lays the three-column grid out
                    // as two rows of two. For example, [a,b,c,d] becomes [a,b,"",c,d], giving rows
                    // a b (blank) and c d.
                    if (imgs.size() == 4) {

                        imgs.add(2, "");
                    }

                    iv_photo_1.setVisibility(View.GONE);
                    gv_photo.setVisibility(View.VISIBLE);
                    gv_photo.setNumColumns(3);

                    // The grid adapter gets the same shared pics and picIdexMap, so a tap on a
                    // grid cell can find its place in the picture wall.
                    tigAdapter = new GoodsImageGridAdapter(mContext, goods, imgs, ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null);
                    gv_photo.setAdapter(tigAdapter);



                }
            }
        } else {

            // This branch uses the item's own imgs list when pics is empty.
            if (goods != null && goods.getImgs() !=null && goods.getImgs().size() > 0) {

                if (goods.getImgs().size() == 1) {
                    ImageLoader.getInstance().displayImage(goods.getImgs().get(0), iv_photo_1, ImageUtil.getImageOptionsInstance());
                    iv_photo_1.setVisibility(View.VISIBLE);
                    gv_photo.setVisibility(View.GONE);
                    iv_photo_1.setTag(goods.getImgs().get(0));

                    iv_photo_1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            String u = v.getTag().toString();

                            PicWallResp pwr = new PicWallResp();

                            pwr.setPics(pics);


                            Intent intent = new Intent(mContext, PicWallAct.class);
                            intent.putExtra("pics", pwr);
                            if (!StringUtils.isEmpty(u) && picIdexMap.containsKey(u)) {
                                intent.putExtra("index", picIdexMap.get(u));
                            }

                            intent.putExtra("type", "PIC_TYPE_GOODS");


                            mContext.startActivity(intent);




                        }
                    });

                } else {



                    // Here the item's own list is changed in place. After one insert its size is
                    // 5, so later binds of the same item do not insert again.
                    if (goods.getImgs().size() == 4) {

                        goods.getImgs().add(2, "");
                    }
                    iv_photo_1.setVisibility(View.GONE);
                    gv_photo.setVisibility(View.VISIBLE);

                    gv_photo.setNumColumns(3);


                    tigAdapter = new GoodsImageGridAdapter(mContext, goods, goods.getImgs(), ImageUtil.getImageOptionsInstance(), pics, picIdexMap, null);
                    gv_photo.setAdapter(tigAdapter);


                }
            }
        }
        // Share and link buttons are shown for every item of this type.
        ll_share_id.setVisibility(View.VISIBLE);
        ll_order_id.setVisibility(View.VISIBLE);


        // The position captured at bind time is reported with "SHARE".
        ll_share_id.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               if (listener != null) {
                                                   listener.onItemClick(position, "SHARE");
                                               }
                                           }
                                       }

        );
        // The order area reports "LINK" instead of an order action.
        ll_order_id.setOnClickListener(new View.OnClickListener() {

                                           @Override
                                           public void onClick(View v) {
                                               if (listener != null) {
                                                   listener.onItemClick(position, "LINK");
                                               }
                                           }
                                       }

        );

        // The separator hidden at the start of the bind is shown again once the row is fully
        // filled.
        v_line_s.setVisibility(View.VISIBLE);

    }


}
