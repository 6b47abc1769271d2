package com.huawei.android.cg.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shared query and batch helpers. Subclasses map one cursor row to a value in readRow. Every
 * helper logs database errors instead of throwing them.
 */
public abstract class BaseDao<V> {
    protected SQLiteDatabase database = null;

    abstract V readRow(Cursor cursor);

    public BaseDao() {
        // The handle is fetched once per DAO instance, at construction.
        this.database = CloudDBManager.getDB();
    }

    public final void execSQL(String str, String[] strArr) {
        // Null arguments select the overload that takes no bind values.
        if (strArr != null) {
            this.database.execSQL(str, strArr);
        } else {
            this.database.execSQL(str);
        }
    }

    // Runs the statement once per argument row inside a single transaction.
    protected final void executeBatch(String str, ArrayList<String[]> arrayList) {
        if (str != null && arrayList != null) {
            SQLiteStatement sQLiteStatement;
            try {
                // Opening the transaction first means all rows commit together or none do.
                this.database.beginTransaction();
                sQLiteStatement = this.database.compileStatement(str);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String[] strArr = (String[]) it.next();
                    // Clearing the old bindings stops a shorter argument array from reusing values
                    // left over from the previous row.
                    sQLiteStatement.clearBindings();
                    // Every value is bound as text. bindString rejects null, so a null field in
                    // any row throws and rolls back the whole batch.
                    sQLiteStatement.bindAllArgsAsStrings(strArr);
                    sQLiteStatement.execute();
                }
                // This is skipped on any exception, so endTransaction below rolls back instead of
                // committing.
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                // The error is only logged, so callers get no sign that nothing was written.
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + str, e);
                }
            } finally {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Returns each row as an array of column strings. Returns null when there are no rows, the SQL
     * is null, or the query fails.
     */
    protected final ArrayList<String[]> queryRows(String str, String[] strArr) {
        ArrayList<String[]> arrayList = null;
        if (str != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery(str, strArr);
                if (cursor != null && cursor.moveToFirst()) {
                    arrayList = new ArrayList();
                    int columnCount = cursor.getColumnCount();
                    do {
                        String[] strArr2 = new String[columnCount];
                        for (int i = 0; i < columnCount; i++) {
                            strArr2[i] = cursor.getString(i);
                        }
                        arrayList.add(strArr2);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + str, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns null rather than an empty list when no row matches or the query fails.
     */
    protected final ArrayList<V> queryList(String str, String[] strArr) {
        ArrayList<V> arrayList = null;
        if (str != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(str, strArr);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    arrayList = new ArrayList();
                    do {
                        arrayList.add(readRow(rawQuery));
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + str, e);
                }
            } finally {
                // Closed in finally, so an exception thrown from readRow still releases the
                // cursor.
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return arrayList;
    }

    /**
     * Yields 0 for no row, a failed query or null SQL; callers cannot tell this from a stored 0.
     */
    public final int queryInt(String str, String[] strArr) {
        int i = 0;
        if (str != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(str, strArr);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    i = rawQuery.getInt(0);
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + str, e);
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return i;
    }

    /**
     * As with queryInt, 0 also stands for no row, a failed query or null SQL.
     */
    public final long queryLong(String str, String[] strArr) {
        long j = 0;
        if (str != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(str, strArr);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    j = rawQuery.getLong(0);
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + str, e);
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return j;
    }
}
