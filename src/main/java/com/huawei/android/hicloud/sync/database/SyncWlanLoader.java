/*
 * Keeps the wlansync mapping table through the DatabaseOperator base. queryAll reads every row
 * into a SyncWlanBean via readRow, and batchReplace upserts rows by id in one executeBatch.
 * batchDelete removes chosen ids and deleteAll empties the table.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;

import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.wifi.datamanager.SyncWlanBean;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The wlansync table: which saved network (id) stands for which cloud record (guid, etag) and the
 * hash of its settings when last synced.
 */
public final class SyncWlanLoader extends DatabaseOperator<SyncWlanBean> {
    /** Never null. */
    public final ArrayList<SyncWlanBean> queryAll() {
        ArrayList<SyncWlanBean> beans = queryList("SELECT id,etag,guid,hash FROM  wlansync", null);
        // queryList can return null, and an empty list is returned in its place.
        return beans == null ? new ArrayList<SyncWlanBean>() : beans;
    }

    public final void batchReplace(List<SyncWlanBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (SyncWlanBean bean : beans) {
            // The order id, etag, guid, hash must match both the placeholders here and the column
            // positions in readRow.
            rows.add(new String[]{bean.getId(), bean.getEtag(), bean.getGuid(), bean.getHash()});
        }
        try {
            executeBatch("REPLACE INTO wlansync(id,etag,guid,hash) VALUES(?,?,?,?)", rows);
        } catch (Exception e) {
            HiSyncLog.error("SyncWlanLoader", "database error message:" + e.getMessage());
            // A failure is logged and rethrown as SyncServerException with code 400.
            throw new SyncServerException(400, "replace wlan sync data fail.");
        }
    }

    public final void batchDelete(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (String id : ids) {
            rows.add(new String[]{id});
        }
        // Null or empty input returns early. Errors from this batch are not wrapped.
        executeBatch("DELETE FROM wlansync WHERE id = ? ", rows);
    }

    public final void deleteAll() {
        // Removes every mapping, so the next comparison finds no known networks.
        execSql("DELETE FROM wlansync ");
    }

    @Override
    final SyncWlanBean readRow(Cursor cursor) {
        // Positions 0 to 3 follow the SELECT id,etag,guid,hash order in queryAll.
        SyncWlanBean bean = new SyncWlanBean();
        bean.setId(cursor.getString(0));
        bean.setEtag(cursor.getString(1));
        bean.setGuid(cursor.getString(2));
        bean.setHash(cursor.getString(3));
        return bean;
    }
}
