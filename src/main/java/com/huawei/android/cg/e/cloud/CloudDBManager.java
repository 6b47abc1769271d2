package com.huawei.android.cg.e.cloud;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.cg.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public final class CloudDBManager {
    private static volatile SQLiteDatabase database = null;
    private static Context context = null;
    private static ReentrantLock lock = null;

    /**
     * One cloud.db serves both generations: the database the v2.0 manager opens (schema version 10,
     * which holds this generation's tables and columns), so both see the same rows at one version.
     */
    public static synchronized SQLiteDatabase getDB() {
        if (database == null) {
            database = com.huawei.android.cg.persistence.database.CloudDBManager.getDB();
        }
        return database;
    }

    /**
     * Throws only when appContext is null. A repeated call replaces the v2.0 helper and the lock, but
     * getDB keeps returning the database it already opened.
     */
    public static synchronized void initDataBase(Application appContext) throws Exception {
        if (Logger.isInfoEnabled()) {
            Logger.info("CloudDBManager[v1.3.0]", "initDataBase start!");
        }
        if (appContext instanceof Application) {
            context = appContext;
            com.huawei.android.cg.persistence.database.CloudDBManager.initDataBase(appContext);
            lock = new ReentrantLock();
        } else {
            throw new Exception("Not Application Context can not open database!");
        }
    }
}
