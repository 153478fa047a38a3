package com.renrono.yxapp.full.act.recomment.commentList;

import android.util.Log;

import com.renrono.yxapp.full.app.MyApp;
import com.renrono.yxapp.full.model.TsComment.TsComment;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the user's posts last fetched, kept for paging through them 20 at a time (in
 * the order of the reply, iid).
 */
public class TScommentDao {
    public static final int PAGE = 20;

    private static DbManager db() {
        return MyApp.getInstance().db;
    }

    public static void delAllTScomment() {
        try {
            db().delete(TsComment.class);
        } catch (Exception e) {
            Log.e("DATA", "TScommentDao=>" + e.getMessage(), e);
        }
    }

    public static void saveTScomment(TsComment comment) {
        try {
            db().save(comment);
        } catch (Exception e) {
            Log.e("DATA", "TScommentDao=>" + e.getMessage(), e);
        }
    }

    /** The first count replies. */
    public static List<TsComment> getTScomment(int count) {
        return find(0, count);
    }

    /** Page page (from 1) of 20 replies. */
    public static List<TsComment> getNextTScomment(int page) {
        return find((page - 1) * PAGE, PAGE);
    }

    private static List<TsComment> find(int offset, int limit) {
        try {
            List<TsComment> list = db().selector(TsComment.class).orderBy("iid").offset(offset).limit(limit).findAll();
            if (list != null) return list;
        } catch (Exception e) {
            Log.e("DATA", "TScommentDao=>" + e.getMessage(), e);
        }
        return new ArrayList<TsComment>();
    }
}
