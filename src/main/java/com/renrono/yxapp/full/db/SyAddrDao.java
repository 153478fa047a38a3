/*
 * Manages Address rows keyed by addrId, with isDefault set to Y or N to mark the default address.
 * save replaces the row with the same addrId, and updateAddress rewrites selected columns in
 * place. getAddress returns one default address, and findAllAddress lists default rows before
 * non-default ones. Errors are logged, and reads then return null.
 */
package com.renrono.yxapp.full.db;

import android.text.TextUtils;
import android.util.Log;

import com.renrono.yxapp.full.model.address.Address;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

public class SyAddrDao {
    public static void save(DbManager db, Address syAddress) {
        try {
            // A null address or an empty addrId is ignored. Delete-then-save keeps one row per
            // addrId and works as a plain insert when no such row exists.
            if (syAddress != null && !TextUtils.isEmpty(syAddress.getAddrId())) {
                db.delete(Address.class, WhereBuilder.b("addrId", "=", syAddress.getAddrId()));
                db.save(syAddress);
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static Address getAddress(DbManager db) {
        try {
            // No ordering is set, so if several rows are marked Y, whichever the database yields
            // first is returned.
            return db.selector(Address.class).where(WhereBuilder.b("isDefault", "=", "Y")).findFirst();
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
        return null;
    }

    public static void deleteAddress(DbManager db, String addrId) {
        try {
            db.delete(Address.class, WhereBuilder.b("addrId", "=", addrId));
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static void updateAddress(DbManager db, Address syAddress) {
        try {
            if (syAddress != null) {
                // Only the listed columns change, on rows matching addrId. If no row matches,
                // nothing is inserted, unlike save.
                db.update(Address.class, WhereBuilder.b("addrId", "=", syAddress.getAddrId()),
                        new KeyValue("areaName1", syAddress.getAreaName1()), new KeyValue("areaName1", syAddress.getAreaName1()),
                        new KeyValue("nm", syAddress.getNm()), new KeyValue("mobile", syAddress.getMobile()),
                        new KeyValue("addr", syAddress.getAddr()), new KeyValue("isDefault", syAddress.getIsDefault()));
            }
        } catch (Exception e) {
            Log.e("DATA", "", e);
        }
    }

    public static List<Address> findAllAddress(DbManager db) {
        List<Address> result = new ArrayList<>();
        List<Address> temp = null;
        try {
            // Runs two queries, Y rows first and then N rows. Rows whose isDefault is anything
            // else, including null, appear in neither. The result is an empty list when nothing
            // matches, and null on error, even if some rows were already collected.
            temp = db.selector(Address.class).where("isDefault", "=", "Y").findAll();
            if (temp != null && temp.size() > 0) {
                result.addAll(temp);
            }
            temp = db.selector(Address.class).where("isDefault", "=", "N").findAll();
            if (temp != null && temp.size() > 0) {
                result.addAll(temp);
            }
        } catch (Exception e) {
            Log.e("DATA", "SyAddrDao=>findAllAddress", e);
            return null;
        }
        return result;
    }

}
