/*
 * Stores one ctag per collection in the ctag table through the DatabaseOperator base. Writes build
 * one String[] of parameters per row and pass the rows to executeBatch. Reads go through
 * queryList, which maps each cursor row with readRow. Writes use REPLACE, so storing an existing
 * name overwrites its value instead of adding a second row.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;

import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.storage.local.model.SyncState;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;

/**
 * Reads and writes the ctag table: one stored ctag per collection name (contact, group,
 * calendar, wlan), compared with the cloud ctag to tell whether a collection changed.
 */
public final class CtagBatchUpdater extends DatabaseOperator<SyncState> {
    public final void batchUpdateCtags(ArrayList<SyncState> states) {
        // Null or empty input returns without touching the database.
        if (states == null || states.isEmpty()) {
            return;
        }
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (SyncState state : states) {
            // The parameter order, name then value, must match the placeholders in the REPLACE
            // statement.
            rows.add(new String[]{state.getName(), state.getValue()});
        }
        try {
            executeBatch("REPLACE INTO ctag(ctag_name,ctag_value) VALUES(?,?)", rows);
        } catch (Exception e) {
            HiSyncLog.error("CtagBatchUpdater", "database error message:" + e.getMessage());
            // A database failure is logged and surfaces as SyncServerException with code 400.
            throw new SyncServerException(400, "replace ctag fail.");
        }
    }

    public final void updateCtags(java.util.List<SyncState> states) {
        batchUpdateCtags(new ArrayList<SyncState>(states));
    }

    /**
     * Returns the stored rows of the given names, in that order; a name never stored is skipped.
     */
    public final ArrayList<SyncState> queryCtags(String[] names) {
        ArrayList<SyncState> result = new ArrayList<SyncState>();
        for (String name : names) {
            // One query per name keeps the results in argument order. A null result from queryList
            // is skipped.
            ArrayList<SyncState> rows = queryList("SELECT ctag_name,ctag_value FROM  ctag WHERE ctag_name = ? ",
                    new String[]{name});
            if (rows != null) {
                result.addAll(rows);
            }
        }
        return result;
    }

    public final void deleteByType(String name) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[]{name});
        // Unlike the replace path, errors here are not wrapped and reach the caller as thrown.
        executeBatch("DELETE FROM ctag WHERE ctag_name = ? ", rows);
    }

    public final void clearByType(String name) {
        deleteByType(name);
    }

    @Override
    final SyncState readRow(Cursor cursor) {
        SyncState state = new SyncState();
        state.setName(cursor.getString(0));
        state.setValue(cursor.getString(1));
        return state;
    }
}
