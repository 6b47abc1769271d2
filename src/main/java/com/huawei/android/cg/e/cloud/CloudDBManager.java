package com.huawei.android.cg.e.cloud;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.huawei.android.cg.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public final class CloudDBManager {
    private static volatile CloudDBHelper dbHelper = null;
    private static volatile SQLiteDatabase database = null;
    private static Context context = null;
    private static ReentrantLock lock = null;

    /**
     * Precondition: initDataBase must have run, or dbHelper is null and this throws
     * NullPointerException. It opens the database once and then returns the cached instance.
     */
    public static synchronized SQLiteDatabase getDB() {
        if (database == null) {
            try {
                if (database == null) {
                    database = dbHelper.getWritableDatabase();
                }
            } catch (SQLiteException e) {
                if (Logger.isInfoEnabled()) {
                    Logger.error("CloudDBManager[v1.3.0]", "getDB() error", e);
                }
            }
        }
        return database;
    }

    /**
     * Throws only when appContext is null. A repeated call replaces the helper and lock, but getDB
     * keeps returning the database it already opened.
     */
    public static synchronized void initDataBase(Application appContext) throws Exception {
        if (Logger.isInfoEnabled()) {
            Logger.info("CloudDBManager[v1.3.0]", "initDataBase start!");
        }
        if (appContext instanceof Application) {
            context = appContext;
            dbHelper = new CloudDBHelper(context);
            lock = new ReentrantLock();
        } else {
            throw new Exception("Not Application Context can not open database!");
        }
    }
}
