/*
 * Wraps a JSON response into a list of SecKillArea entries, parsed through the shared DataGson
 * instance.
 */
package com.renrono.yxapp.full.model.seckill;

import com.renrono.yxapp.full.model.DataGson;
import com.renrono.yxapp.full.model.EntityData;

import java.util.List;

public class SKAreaResp extends EntityData {

    private static final long serialVersionUID = -9198716758226995160L;


    /**
     * Null until set, so callers must tell an absent list apart from an empty one.
     */
    private List<SecKillArea> datas;

    public List<SecKillArea> getDatas() {
        return datas;
    }

    public void setDatas(List<SecKillArea> datas) {
        this.datas = datas;
    }

    public static SKAreaResp fromJson(String json) {
        return DataGson.getInstance().fromJson(json, SKAreaResp.class);
    }
}
