/*
 * Keeps one SyncDBHelper per application context and returns its writable database to each caller.
 */
package com.huawei.android.hicloud.sync.storage.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.hicloud.sync.persistence.db.SyncDBHelper;
import com.huawei.android.hicloud.util.AppContextHolder;

/**
 * Hands every table operator the one open sync.db (schema of SyncDBHelper) of the application
 * context.
 */
public final class SyncDatabaseProvider {
    private static SyncDBHelper helper;
    private static Context helperContext;

    private SyncDatabaseProvider() {
    }

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = AppContextHolder.getContext();
        // A new helper is built on first use or when the context object differs from the one it
        // was made with; otherwise the same helper is reused. The method is synchronized, so two
        // threads cannot each build a helper.
        if (helper == null || helperContext != context) {
            helper = new SyncDBHelper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }
}
