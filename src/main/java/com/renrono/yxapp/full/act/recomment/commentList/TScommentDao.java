// SKELETON: placeholder until shell lands the real class
package com.renrono.yxapp.full.act.recomment.commentList;

import com.renrono.yxapp.full.model.TsComment.TsComment;

import java.util.List;

public class TScommentDao {
    public static List<TsComment> getNextTScomment(int page) {
        return null;
    }

    public static List<TsComment> getTScomment(int count) {
        return null;
    }

    public static void saveTScomment(TsComment comment) {
    }

    public static void delAllTScomment() {
    }
}
