/*
 * Holds a short and long URL pair parsed from JSON by fromJson through the shared DataGson
 * instance.
 */
package com.renrono.yxapp.full.model.shortUrl;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

public class ShortUrlModel extends EntityData {

    public String getUrl_short() {
        return url_short;
    }

    public String getUrl_long() {
        return url_long;
    }

    /**
     * The two fields are independent; nothing here derives one from the other, so each changes
     * only through its own setter.
     */
    private String url_short;// 短连接
    private String url_long;// 长连接


    public void setUrl_short(String url_short) {
        this.url_short = url_short;
    }

    public void setUrl_long(String url_long) {
        this.url_long = url_long;
    }

    public static ShortUrlModel fromJson(String json) {
        return DataGson.getInstance().fromJson(json, ShortUrlModel.class);
    }
}
