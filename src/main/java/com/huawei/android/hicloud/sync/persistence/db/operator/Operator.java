/*
 * Gives each sync.db table operator three ways to reach the database, all through the shared
 * connection from SyncDatabaseProvider: batched writes in one transaction, queries turned into
 * value objects row by row by the subclass's getVo, and single statements. Every method asks the
 * provider again, so no connection is held between calls.
 */
package com.huawei.android.hicloud.sync.persistence.db.operator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.android.hicloud.sync.storage.local.SyncDatabaseProvider;

import java.util.ArrayList;

/**
 * Base of the sync.db table operators of this package (written from them): statements with
 * their values as parameters, batches in one transaction, rows read back through getVo.
 */
public abstract class Operator<V> {
    /**
     * Called once per row while the cursor sits on that row; it must read only the current row and
     * leave the cursor in place, or rows are skipped.
     */
    abstract V getVo(Cursor cursor);

    private SQLiteDatabase getDb() {
        return SyncDatabaseProvider.getDatabase();
    }

    /** One statement per row of values, all or none applied. */
    protected final void execSQL4Batch(String sql, ArrayList<String[]> rows) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            for (String[] values : rows) {
                // Clears the previous row's values so a shorter row does not reuse them.
                statement.clearBindings();
                statement.bindAllArgsAsStrings(values);
                statement.execute();
            }
            // Reached only when every row ran; a throw skips it, and endTransaction then rolls all
            // rows back. An empty list commits nothing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The matching rows; an empty list when none match. */
    protected final ArrayList<V> queryResult4Vo(String sql, String[] args) {
        ArrayList<V> list = new ArrayList<V>();
        Cursor cursor = getDb().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(getVo(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The first column of the first row, as of SELECT count(1); 0 without rows. */
    protected final int queryCount(String sql, String[] args) {
        Cursor cursor = getDb().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    protected final void execSQL(String sql, Object[] args) {
        // A null args goes to the overload without bind arguments.
        if (args == null) {
            getDb().execSQL(sql);
        } else {
            getDb().execSQL(sql, args);
        }
    }
}
