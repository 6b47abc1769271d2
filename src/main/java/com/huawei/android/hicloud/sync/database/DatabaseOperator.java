/*
 * Base class for typed access to the sync database. Each instance takes its SQLiteDatabase from
 * SyncDatabaseProvider when it is built, and subclasses turn each cursor row into a V through
 * readRow. queryList and queryCount log query errors and return fallback values, while
 * executeBatch and execSql let exceptions reach the caller.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.huawei.android.hicloud.sync.storage.local.SyncDatabaseProvider;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;

public abstract class DatabaseOperator<V> {
    /**
     * Fetched once per instance at construction; the operator keeps this handle instead of asking
     * the provider again.
     */
    protected SQLiteDatabase db = SyncDatabaseProvider.getDatabase();

    private static final String TAG = "sync Operator";

    /**
     * queryList calls this with the cursor already on a row. It should read only that row and not
     * move the cursor, because queryList advances it.
     */
    abstract V readRow(Cursor pCursor);

    /**
     * Runs one compiled statement once per argument array inside a single transaction. If any
     * execute throws, setTransactionSuccessful is skipped and endTransaction rolls every row back,
     * so three arrays insert either three rows or none. clearBindings stops a shorter array from
     * reusing the previous array's trailing values.
     */
    protected final void executeBatch(final String sql, final ArrayList<String[]> valueses) {
        if (sql == null || valueses == null) {
            return;
        }

        try {
            this.db.beginTransaction();
            SQLiteStatement statement = this.db.compileStatement(sql);
            for (String[] values : valueses) {
                statement.clearBindings();
                statement.bindAllArgsAsStrings(values);
                statement.execute();
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns null, not an empty list, when the SQL is null, the query matches no rows or the
     * query fails, so callers must null-check the result.
     */
    protected final ArrayList<V> queryList(final String sql, final String[] parameters) {
        ArrayList<V> list = null;
        if (sql != null) {
            Cursor cursor = null;
            try {
                cursor = this.db.rawQuery(sql, parameters);
                if (cursor != null && cursor.moveToFirst()) {
                    list = new ArrayList<V>();
                    do {
                        V v = readRow(cursor);
                        list.add(v);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Reads the integer in column 0 of the first row, which suits COUNT-style SQL. It returns 0
     * for null SQL, no rows or an error.
     */
    public final int queryCount(String sql) {
        Cursor cursor = null;
        int count = 0;
        if (sql != null) {
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error(TAG, "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    public final void execSql(String sql) {
        db.execSQL(sql);
    }
}
