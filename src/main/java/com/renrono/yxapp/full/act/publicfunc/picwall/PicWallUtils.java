// SKELETON: placeholder until feed lands the real class
package com.renrono.yxapp.full.act.publicfunc.picwall;

import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.picwall.PicWall;

import java.util.List;
import java.util.Map;

public class PicWallUtils {
    public static void setPicWallFromMsgTripShare(GMsg msg, List<PicWall> pics, Map<String, Integer> picIdexMap) {
    }

    public static void setPicWallFromPersonImg(List<String> images, List<PicWall> pics, Map<String, Integer> picIdexMap) {
    }

    public static void setPicWallFromPublishTripShare(List<String> images, List<PicWall> pics, Map<String, Integer> picIdexMap) {
    }

    public static void setPicWallFromSyGoods(List<SyGoods> goods, List<PicWall> pics, Map<String, Integer> picIdexMap) {
    }
}
