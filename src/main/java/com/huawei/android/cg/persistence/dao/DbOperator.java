/*
 * Base class for the table operators: each instance holds a database handle and offers helpers
 * that bind every argument as a string. Writes go through execSql, or through executeBatch, which
 * compiles one statement and runs it once per argument array inside a single transaction. Reads
 * use rawQuery: queryEntities passes each row to the subclass's toEntity, while queryRows,
 * queryInt and queryLong read the columns directly. Every helper except execSql logs and swallows
 * exceptions, so callers get null, zero or an unchanged table instead of an error.
 */
package com.huawei.android.cg.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.database.CloudDBManager;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DbOperator<V> {
    /**
     * Fetched once, when the operator is constructed, and reused by every helper call on this
     * instance.
     */
    protected SQLiteDatabase db = CloudDBManager.getDB();

    /**
     * Called once per row with the cursor already on that row. It must read by column index in the
     * SELECT's order and must not move the cursor, or the queryEntities loop would skip rows.
     */
    abstract V toEntity(Cursor cursor);

    /**
     * Has no catch, so SQL errors reach the caller. A null args array runs the statement without
     * binding any values.
     */
    public final void execSql(String sql, String[] args) {
        if (args != null) {
            this.db.execSQL(sql, args);
        } else {
            this.db.execSQL(sql);
        }
    }

    /**
     * setTransactionSuccessful is reached only after every row has run. An exception on, say, the
     * third of five argument arrays makes endTransaction roll back the first two as well, and the
     * error is only logged. A null sql or null list does nothing.
     */
    protected final void executeBatch(String sql, ArrayList<String[]> argsList) {
        if (sql != null && argsList != null) {
            try {
                this.db.beginTransaction();
                SQLiteStatement stmt = this.db.compileStatement(sql);
                Iterator it = argsList.iterator();
                while (it.hasNext()) {
                    String[] args = (String[]) it.next();
                    // Resets the previous row's values, so a shorter args array cannot inherit
                    // them.
                    stmt.clearBindings();
                    stmt.bindAllArgsAsStrings(args);
                    stmt.execute();
                }
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("Operator[v2.0.0]", "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
            } finally {
                this.db.endTransaction();
            }
        }
    }

    /**
     * Returns each row as an array of column values read with getString, in SELECT order. The
     * result is null, not an empty list, when sql is null, no row matches or the query fails.
     */
    protected final ArrayList<String[]> queryRows(String sql, String[] args) {
        ArrayList<String[]> list = null;
        if (sql != null) {
            Cursor c = null;
            try {
                c = this.db.rawQuery(sql, args);
                if (c != null && c.moveToFirst()) {
                    list = new ArrayList();
                    int columnCount = c.getColumnCount();
                    do {
                        String[] stringArray = new String[columnCount];
                        for (int i = 0; i < columnCount; i++) {
                            stringArray[i] = c.getString(i);
                        }
                        list.add(stringArray);
                    } while (c.moveToNext());
                    if (c != null) {
                        c.close();
                    }
                } else if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("Operator[v2.0.0]", "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
                if (c != null) {
                    c.close();
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
        }
        return list;
    }

    /**
     * Same flow as queryRows, but toEntity turns each row into an entity. Three rows give three
     * entities in cursor order; zero rows give null.
     */
    protected final ArrayList<V> queryEntities(String sql, String[] args) {
        ArrayList<V> list = null;
        if (sql != null) {
            Cursor c = null;
            try {
                c = this.db.rawQuery(sql, args);
                if (c != null && c.moveToFirst()) {
                    list = new ArrayList();
                    do {
                        list.add(toEntity(c));
                    } while (c.moveToNext());
                    if (c != null) {
                        c.close();
                    }
                } else if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("Operator[v2.0.0]", "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
                if (c != null) {
                    c.close();
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
        }
        return list;
    }

    /**
     * Reads column 0 of the first row only. Returns 0 when sql is null, no row comes back or the
     * query fails, so a real value of 0 cannot be told apart from a failure.
     */
    public final int queryInt(String sql, String[] args) {
        int result = 0;
        if (sql != null) {
            Cursor c = null;
            try {
                c = this.db.rawQuery(sql, args);
                if (c != null && c.moveToFirst()) {
                    result = c.getInt(0);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("Operator[v2.0.0]", "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
                if (c != null) {
                    c.close();
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
        }
        return result;
    }

    /**
     * Same as queryInt, but reads with getLong, so values beyond the int range are kept.
     */
    public final long queryLong(String sql, String[] args) {
        long result = 0;
        if (sql != null) {
            Cursor c = null;
            try {
                c = this.db.rawQuery(sql, args);
                if (c != null && c.moveToFirst()) {
                    result = c.getLong(0);
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                if (CgLogger.isErrorLoggable()) {
                    CgLogger.logError("Operator[v2.0.0]", "database error ! sql is :" + sql + ",error message:" + e.getMessage());
                }
                if (c != null) {
                    c.close();
                }
            } catch (Throwable th) {
                if (c != null) {
                    c.close();
                }
                throw th;
            }
        }
        return result;
    }
}
