package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.goods.SyGoods;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 直播间商品: the goods of each live room, one row per prodId and gno.
 */
public class SyGoodsDao {

    public static void saveSyGood(DbManager db, SyGoods goods) {
        try {
            if (goods != null && !TextUtils.isEmpty(goods.getProdId())) {
                db.delete(SyGoods.class, WhereBuilder.b("prodId", "=", goods.getProdId()).and("gno", "=", goods.getGno()));
                db.save(goods);
            }
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + e.getMessage(), e);
        }
    }

    /** The goods of the room; a non-empty type keeps those whose map names (type) contain it. */
    public static List<SyGoods> getGoodsByGno(DbManager db, String gno, String type) {
        try {
            WhereBuilder where = WhereBuilder.b("gno", "=", gno);
            if (!TextUtils.isEmpty(type)) {
                where.and("type", "LIKE", "%" + type + "%");
            }
            return db.selector(SyGoods.class).where(where).findAll();
        } catch (Exception e) {
            Log.e("DATA", "SyGoodsDao=>" + e.getMessage(), e);
        }
        return null;
    }
}
