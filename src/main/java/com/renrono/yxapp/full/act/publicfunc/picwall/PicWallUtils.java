package com.renrono.yxapp.full.act.publicfunc.picwall;

import com.renrono.yxapp.full.model.goods.SyGoods;
import com.renrono.yxapp.full.model.msg.GMsg;
import com.renrono.yxapp.full.model.msg.TripShare;
import com.renrono.yxapp.full.model.picwall.PicWall;
import com.renrono.yxapp.full.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Fills the pictures a PicWallAct shows, and the index of each picture's address, from a post, a
 * list of addresses or a list of goods. Blank entries (the grid's spacer cells) are left out.
 */
public class PicWallUtils {

    /** The pictures of a trip-share post: its imgs, or its local paths when it has none. */
    public static void setPicWallFromMsgTripShare(GMsg msg, List<PicWall> pics, Map<String, Integer> picIdexMap) {
        TripShare ts = msg == null || StringUtils.isEmpty(msg.getMsg()) ? null : TripShare.fromJson(msg.getMsg());
        if (ts != null) {
            add(ts.getImgs() != null && ts.getImgs().size() > 0 ? ts.getImgs() : ts.getPaths(), pics, picIdexMap);
        }
    }

    public static void setPicWallFromPersonImg(List<String> images, List<PicWall> pics, Map<String, Integer> picIdexMap) {
        add(images, pics, picIdexMap);
    }

    public static void setPicWallFromPublishTripShare(List<String> images, List<PicWall> pics, Map<String, Integer> picIdexMap) {
        add(images, pics, picIdexMap);
    }

    public static void setPicWallFromSyGoods(List<SyGoods> goods, List<PicWall> pics, Map<String, Integer> picIdexMap) {
        if (goods != null) {
            for (SyGoods g : goods) {
                add(g.getImgs(), pics, picIdexMap);
            }
        }
    }

    private static void add(List<String> images, List<PicWall> pics, Map<String, Integer> picIdexMap) {
        if (images == null) {
            return;
        }
        for (String url : images) {
            if (!StringUtils.isEmpty(url)) {
                PicWall pw = new PicWall();
                pw.setUrl(url);
                picIdexMap.put(url, pics.size());
                pics.add(pw);
            }
        }
    }
}
