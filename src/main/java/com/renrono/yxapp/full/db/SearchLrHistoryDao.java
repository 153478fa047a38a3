/*
 * Records search strings as SearchLrHistory rows. Rows are looked up and deleted by their str
 * column and listed in order of lt. Errors are logged, and reads then return null.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.SearchLrHistory;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class SearchLrHistoryDao {
    public static void save(DbManager db, SearchLrHistory searchLrHistory) {
        try {
            // Nothing is saved for a null history or an empty str. No delete runs first, so saving
            // the same str again adds another row. delete(str) removes all such rows, while
            // getHistory returns only the first.
            if (searchLrHistory != null && !TextUtils.isEmpty(searchLrHistory.getStr())) {
                db.save(searchLrHistory);
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static void delete(DbManager db, String str) {
        try {
            db.delete(SearchLrHistory.class, WhereBuilder.b("str", "=", str));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }
    public static SearchLrHistory getHistory(DbManager db, String str) {
        try {
            return db.selector(SearchLrHistory.class)
                    .where("str", "=", str)
                    .findFirst();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return null;
    }

    public static List<SearchLrHistory> getAll(DbManager db) {
        List list = null;
        try {
            // where(null) adds no condition. Passing true sorts lt descending, so the largest lt
            // comes first.
            list = db.selector(SearchLrHistory.class).where(null).orderBy("lt", true).findAll();
        } catch (Exception e) {
            Log.e("DATA", "ContactDao=>" + e.getMessage(), e);
        }
        return list;
    }
}
