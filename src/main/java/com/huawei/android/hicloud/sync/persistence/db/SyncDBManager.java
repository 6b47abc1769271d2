/*
 * Offers two static entry points over the shared database from SyncDatabaseProvider. initDataBase
 * must run first so the provider has an application context. clearAllInfo empties the ctag table
 * and every id-mapping table.
 */
package com.huawei.android.hicloud.sync.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.hicloud.sync.persistence.db.script.CalendarSyncScript;
import com.huawei.android.hicloud.sync.persistence.db.script.ContactSyncScript;
import com.huawei.android.hicloud.sync.persistence.db.script.CtagScript;
import com.huawei.android.hicloud.sync.persistence.db.script.GroupSyncScript;
import com.huawei.android.hicloud.sync.persistence.db.script.WlanSyncScript;
import com.huawei.android.hicloud.sync.storage.local.SyncDatabaseProvider;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * Opens the sync database when the service starts and empties its sync state when the account
 * signs out.
 */
public final class SyncDBManager {
    private SyncDBManager() {
    }

    public static void initDataBase(Context context) {
        // The holder is set only when empty, so an existing context is kept. Storing the
        // application context rather than the caller's avoids holding a short-lived component.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.setContext(context.getApplicationContext());
        }
        // Called for its side effect of opening or creating the database; the returned handle is
        // not kept.
        SyncDatabaseProvider.getDatabase();
    }

    /** Forgets every ctag and every local-to-cloud id mapping, so the next sync is a full one. */
    public static void clearAllInfo() {
        try {
            // Tables are emptied one by one with no transaction. An error is logged and swallowed,
            // so the tables after the failing statement keep their rows.
            SQLiteDatabase db = SyncDatabaseProvider.getDatabase();
            db.execSQL(CtagScript.SQL_DELETE_ALL);
            db.execSQL(ContactSyncScript.SQL_DELETE_ALL);
            db.execSQL(GroupSyncScript.SQL_DELETE_ALL);
            db.execSQL(CalendarSyncScript.SQL_DELETE_ALL);
            db.execSQL(WlanSyncScript.SQL_DELETE_ALL);
        } catch (Exception e) {
            HiSyncLog.error("SyncDBManager", "clear sync database error: " + e.getMessage());
        }
    }
}
