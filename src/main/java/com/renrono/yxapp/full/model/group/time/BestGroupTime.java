/*
 * Bundles what the group time view receives: product and map category lists, show flags, a centre
 * image, products, ads, and the datas list of TimeLine days. fromJson fills it through the shared
 * DataGson instance. Every field except isRed starts null until JSON or a setter supplies it.
 */
package com.renrono.yxapp.full.model.group.time;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;
import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.goods.SyGoodsMap;
import com.renrono.yxapp.full.model.group.LiveAds;

import java.util.List;

public class BestGroupTime extends EntityData {
    private static final long serialVersionUID = 1L;
    /**
     * prodCata:城市列表
     */
    private List<String> prodCata;
    /**
     * prodMapCata is a separate list from prodCata, and the two are set independently.
     */
    private List<String> prodMapCata;
    /**
     * 是否显示地图
     */
    private String isShowMap;
    /**
     * 中间整图图片
     */
    private SyGoodsMap rmCenter;
    /**
     * 是否显示商品
     */
    private String isShowProd;
    /**
     * 商品列表
     */
    private List<SyGoods> prods;

    /**
     * 广告列表
     */
    private List<LiveAds> ads;

    /**
     * isRed starts as "Y". Gson builds the object through its no-arg constructor, so this default
     * survives when the JSON has no isRed key.
     */
    private String isRed = "Y";

    private String prodUrl;

    private String trips;
    /**
     * lts:最后一条消息的时间（yyyymmddhhmmss），
     * date：yyyy-mm-dd,
     * datCnt：该天有多少条消息”
     */
    private List<TimeLine> datas;

    public List<String> getProdCata() {
        return prodCata;
    }

    public void setProdCata( List<String> prodCata ) {
        this.prodCata = prodCata;
    }

    public List<String> getProdMapCata() {
        return prodMapCata;
    }

    public void setProdMapCata( List<String> prodMapCata ) {
        this.prodMapCata = prodMapCata;
    }

    /**
     * isShowMap and isShowProd are Strings, so callers compare text rather than test a boolean.
     */
    public String getIsShowMap() {
        return isShowMap;
    }

    public void setIsShowMap( String isShowMap ) {
        this.isShowMap = isShowMap;
    }


    public SyGoodsMap getRmCenter() {
        return rmCenter;
    }

    public void setRmCenter( SyGoodsMap rmCenter ) {
        this.rmCenter = rmCenter;
    }

    public String getIsShowProd() {
        return isShowProd;
    }

    public void setIsShowProd( String isShowProd ) {
        this.isShowProd = isShowProd;
    }

    public List<SyGoods> getProds() {
        return prods;
    }

    public void setProds( List<SyGoods> prods ) {
        this.prods = prods;
    }

    public List<LiveAds> getAds() {
        return ads;
    }

    public void setAds( List<LiveAds> ads ) {
        this.ads = ads;
    }

    public String getProdUrl() {
        return prodUrl;
    }

    public void setProdUrl( String prodUrl ) {
        this.prodUrl = prodUrl;
    }

    public String getIsRed() {
        return isRed;
    }

    public void setIsRed( String isRed ) {
        this.isRed = isRed;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips( String trips ) {
        this.trips = trips;
    }

    /**
     * Each TimeLine keeps lts as a long. A 14-digit yyyymmddhhmmss value can reach
     * 99,999,999,999,999, far above the int limit of 2,147,483,647 but well inside long.
     */
    public List<TimeLine> getDatas() {
        return datas;
    }

    public void setDatas( List<TimeLine> datas ) {
        this.datas = datas;
    }

    /**
     * Returns null for null or empty input, and malformed JSON raises JsonSyntaxException.
     */
    public static BestGroupTime fromJson( String jsonStr) {
        return DataGson.getInstance().fromJson(jsonStr, BestGroupTime.class);
    }
}
