/*
 * Shows one product passed in the "prod" extra and offers buying and sharing. onCreate fills the
 * page and closes it when no product came. The buy and share buttons both check guest() first and
 * send guests to the login screen. Subclasses change the title and buy label through title() and
 * buyLabel(), as GoodsOffAct does.
 */
package com.renrono.yxapp.full.act.goods.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrono.yxapp.full.R;
import com.renrono.yxapp.full.act.BaseAct;
import com.renrono.yxapp.full.act.chat.best.BestGroupChatAct;
import com.renrono.yxapp.full.act.chat.utils.IntentUtils;
import com.renrono.yxapp.full.act.goods.order.CreatePreOrderAct;
import com.renrono.yxapp.full.act.share.ShareForPullAct;
import com.renrono.yxapp.full.db.GpDao;
import com.renrono.yxapp.full.db.LoginDao;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.login.LoginResponse;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.utils.DialogUtils;
import com.renrono.yxapp.full.utils.ImageUtil;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;

/**
 * A product's page ("prod", its group number "gno"): picture, name, seller and description; buying
 * goes to CreatePreOrderAct, sharing to ShareForPullAct.
 */
public class GoodsIntroduceAct extends BaseAct {
    /**
     * Set in onCreate from the "prod" extra; protected so subclasses can read it.
     */
    protected SyGoods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_introduce);
        goods = (SyGoods) getIntent().getSerializableExtra("prod");
        initView(getString(title()), (TextView) findViewById(R.id.tv_title), (ImageView) findViewById(R.id.iv_left), null, this);
        // Without a product the page closes, and returning here keeps the lines below from
        // dereferencing null.
        if (goods == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(goods.getNm());
        ((TextView) findViewById(R.id.tv_con)).setText(goods.getCon());
        // When the seller name is empty, tv_seller keeps whatever text the layout gives it.
        if (!StringUtils.isEmpty(goods.getSellerNm())) {
            ((TextView) findViewById(R.id.tv_seller)).setText(getString(R.string.lb_goods_seller, goods.getSellerNm()));
        }
        List<String> imgs = goods.getImgs();
        if (imgs != null && imgs.size() > 0) {
            // Only the first picture is shown.
            ImageLoader.getInstance().displayImage(imgs.get(0), (ImageView) findViewById(R.id.iv_img), ImageUtil.getImageOptionsInstance());
        }
        TextView tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setText(buyLabel());
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Hook for subclasses: the string resource for the title bar.
     */
    protected int title() {
        return R.string.lb_goods_intro;
    }

    /**
     * Hook for subclasses: the string resource on the buy button.
     */
    protected int buyLabel() {
        return R.string.lb_goods_buy;
    }

    private boolean guest() {
        LoginResponse login = LoginDao.getLoginInfo(mApp.db);
        // No stored login and an "anony" token type both count as a guest.
        return login == null || "anony".equals(login.getToken_type());
    }

    private void buy() {
        if (guest()) {
            IntentUtils.enterLogin(mContext);
        } else if (SyGoods.goodsIsEmpty(goods)) {
            DialogUtils.showMessage(mContext, getString(R.string.lb_goods_un_buy));
        } else {
            Intent order = new Intent(mContext, CreatePreOrderAct.class);
            order.putExtra("prod", goods);
            startActivity(order);
        }
    }

    private void share() {
        if (guest()) {
            IntentUtils.enterLogin(mContext);
            return;
        }
        Intent intent = new Intent(mContext, ShareForPullAct.class);
        intent.putExtra("type", "SHARE_TYPE_PRO");
        // The group is looked up by the "gno" extra of this page's own intent, not by a field of
        // the product.
        intent.putExtra("gp", GpDao.getSyGp(mApp.db, getIntent().getStringExtra("gno")));
        intent.putExtra("goods", goods);
        intent.putExtra("prodUrl", goods.getProdUrl());
        if (goods.getImgs() != null && goods.getImgs().size() > 0) {
            // The picture extra is left out when the product has no pictures.
            intent.putExtra("prodImageUrl", goods.getImgs().get(0));
        }
        startActivity(intent);
    }

    /** A voice post of the product's feed: played as the room's voice posts are. */
    public void playAudio(TripShare ts, GMsg msg) {
        BestGroupChatAct.playPostAudio(mContext, ts, msg);
    }

    /** A like on a post of the product's feed. */
    public void clickFv(GMsg msg, int position) {
        BestGroupChatAct.likePost(mContext, msg);
    }
}
