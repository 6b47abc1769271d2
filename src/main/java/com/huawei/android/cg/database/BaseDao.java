/*
 * Shared base for the DAO classes: each instance takes a database handle when it is built and runs
 * raw SQL against it. Writes go through execSQL for one statement, or executeBatch for one
 * compiled statement repeated inside a transaction. Reads go through queryList, which hands row
 * mapping to the subclass's readRow, or through queryRows, queryInt and queryLong for untyped
 * results. Every helper except execSQL catches exceptions, logs them when logging is enabled, and
 * returns null, 0 or nothing instead of throwing.
 */
package com.huawei.android.cg.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.android.cg.e.cloud.CloudDBManager;
import com.huawei.android.cg.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseDao<V> {
    /**
     * Fetched once in the constructor, so a DAO keeps the handle it was built with.
     */
    protected SQLiteDatabase database = null;

    /**
     * queryList calls this with the cursor already on the row to map; it must read only that row
     * and not move the cursor, or the loop would skip rows.
     */
    abstract V readRow(Cursor cursor);

    public BaseDao() {
        this.database = CloudDBManager.getDB();
    }

    /**
     * A null args array selects the overload without bind arguments. Exceptions are not caught
     * here, so SQL errors reach the caller.
     */
    public final void execSQL(String sql, String[] args) {
        if (args != null) {
            this.database.execSQL(sql, args);
        } else {
            this.database.execSQL(sql);
        }
    }

    // Runs the statement once per argument row inside a single transaction.
    protected final void executeBatch(String sql, ArrayList<String[]> argRows) {
        if (sql != null && argRows != null) {
            SQLiteStatement statement;
            try {
                // An exception on any row skips setTransactionSuccessful, so endTransaction in the
                // finally block rolls back every row of the batch, not just the failing one.
                this.database.beginTransaction();
                statement = this.database.compileStatement(sql);
                Iterator it = argRows.iterator();
                while (it.hasNext()) {
                    String[] rowArgs = (String[]) it.next();
                    // Clearing first stops values bound for a previous row from carrying over when
                    // the statement is reused.
                    statement.clearBindings();
                    statement.bindAllArgsAsStrings(rowArgs);
                    statement.execute();
                }
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + sql, e);
                }
            } finally {
                this.database.endTransaction();
            }
        }
    }

    /**
     * Returns every column of every row as text, or null when sql is null, no row matches or the
     * query fails. Callers never get an empty list and must parse numeric columns themselves.
     */
    protected final ArrayList<String[]> queryRows(String sql, String[] args) {
        ArrayList<String[]> rows = null;
        if (sql != null) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery(sql, args);
                if (cursor != null && cursor.moveToFirst()) {
                    rows = new ArrayList();
                    int columnCount = cursor.getColumnCount();
                    do {
                        String[] row = new String[columnCount];
                        for (int i = 0; i < columnCount; i++) {
                            row[i] = cursor.getString(i);
                        }
                        rows.add(row);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + sql, e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rows;
    }

    /**
     * Same null rule as queryRows: a list is created only once the cursor has a first row, so an
     * empty result is null, not an empty list.
     */
    protected final ArrayList<V> queryList(String sql, String[] args) {
        ArrayList<V> values = null;
        if (sql != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(sql, args);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    values = new ArrayList();
                    do {
                        values.add(readRow(rawQuery));
                    } while (rawQuery.moveToNext());
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + sql, e);
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return values;
    }

    /**
     * Reads the first column of the first row. It returns 0 when there is no row or the query
     * fails, which callers cannot tell apart from a stored 0.
     */
    public final int queryInt(String sql, String[] args) {
        int value = 0;
        if (sql != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(sql, args);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    value = rawQuery.getInt(0);
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + sql, e);
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return value;
    }

    /**
     * Long counterpart of queryInt, with the same 0 fallback.
     */
    public final long queryLong(String sql, String[] args) {
        long value = 0;
        if (sql != null) {
            Cursor rawQuery = null;
            try {
                rawQuery = this.database.rawQuery(sql, args);
                if (rawQuery != null && rawQuery.moveToFirst()) {
                    value = rawQuery.getLong(0);
                }
            } catch (Exception e) {
                if (Logger.isLoggable()) {
                    Logger.error("Operator[v1.3.0]", "database error ! sql is :" + sql, e);
                }
            } finally {
                if (rawQuery != null) {
                    rawQuery.close();
                }
            }
        }
        return value;
    }
}
