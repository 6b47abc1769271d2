/*
 * Hands out one shared writable SQLiteDatabase, opened lazily through a CloudDbHelper. On first
 * use, getDB creates the helper from the application context held by ContextHolder, then opens the
 * database and caches it. initDataBase can also be called directly to set the helper up in
 * advance. Both methods are static synchronized, so they lock on the class and never run at the
 * same time.
 */
package com.huawei.android.cg.persistence.database;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.ContextHolder;

import java.util.concurrent.locks.ReentrantLock;

public final class CloudDBManager {
    private static volatile SQLiteDatabase database = null;
    private static volatile CloudDbHelper helper = null;
    private static Context context;
    private static ReentrantLock dbLock;

    /**
     * Failures are logged and swallowed. If the helper cannot be built or the database cannot be
     * opened, null is returned and the cached field stays null, so the next call tries again. Once
     * a database is cached, it is returned without checking the helper again.
     */
    public static synchronized SQLiteDatabase getDB() {
        if (database == null) {
            try {
                if (helper == null) {
                    try {
                        // A context that is not an Application makes this cast throw, and that
                        // exception is caught below like any other init failure.
                        initDataBase((Application) ContextHolder.getAppContext());
                    } catch (Exception e) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logErrorWithThrowable("CloudDBManager[v2.0.0]", "getDB() init error", e);
                        }
                    }
                }
                if (helper != null) {
                    database = helper.getWritableDatabase();
                }
            } catch (SQLiteException e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logErrorWithThrowable("CloudDBManager[v2.0.0]", "getDB() error", e);
                }
            }
        }
        return database;
    }

    public static synchronized void initDataBase(Application application) throws Exception {
        if (CgLogger.isErrorLoggable()) {
            CgLogger.logError("CloudDBManager[v2.0.0]", "initDataBase start!");
        }
        // The parameter is already typed Application, so this check fails only for null, which
        // ends in the thrown Exception.
        if (application instanceof Application) {
            context = application;
            helper = new CloudDbHelper(context);
            dbLock = new ReentrantLock();
        } else {
            throw new Exception("Not Application Context can not open database!");
        }
    }
}
