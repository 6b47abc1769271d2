/*
 * Base for backup modules. Subclasses supply runTask for backup and runRestore for restore, and
 * both report through the BackupProgress held by the instance. getOrCreateProgress skips the
 * backup when the callback's TaskHandler is cancelled, and restoreAt seeds the progress count
 * before restoring. queryUniqueRows is a static helper that reads a content provider and collects
 * one key per row.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.model.BackupParams;
import com.huawei.android.hicloud.task.baseTask.TaskHandler;
import com.huawei.android.hicloud.util.DataUtil;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;

public abstract class BaseBackupTask {

    /**
     * Static, so a single map is shared by every instance and subclass.
     */
    protected static final HashMap<String, Integer> columnMap = new HashMap<String, Integer>();

    protected BackupProgress progress = null;

    protected int counter = 0;

    protected int status = 0;

    public BaseBackupTask() {
        // The field starts as null, so every new instance gets a default BackupProgress here.
        if (progress == null) {
            progress = new BackupProgress();
        }
    }

    /**
     * Creates a labelled progress only when none exists, so it never replaces the one the
     * constructor made.
     */
    public final void initProgress(String str) {
        if (progress == null) {
            progress = new BackupProgress(str);
        }
    }

    public final BackupProgress getOrCreateProgress(Context ctx, BackupParams params, Handler.Callback callback, String str) {
        // The callback must be a TaskHandler or this cast throws; the int returned by runTask is
        // discarded.
        TaskHandler handler = (TaskHandler) callback;
        if (handler.isCancelled()) {
            return progress;
        }
        if (progress == null) {
            progress = new BackupProgress(str);
        }
        runTask(ctx, params, callback);
        return progress;
    }

    protected abstract int runTask(Context ctx, BackupParams params, Handler.Callback callback);

    public final ModuleRestoreRst restoreAt(Context ctx, BackupParams params, Handler.Callback callback, long offset) {
        // The offset is narrowed to int, so values above Integer.MAX_VALUE wrap.
        progress.setCount((int) offset);
        return runRestore(ctx, params, callback);
    }

    protected abstract ModuleRestoreRst runRestore(Context ctx, BackupParams params, Handler.Callback callback);

    // Builds one key per row from the given columns and collects them in a set.
    public static HashSet<Object> queryUniqueRows(Context ctx, Uri uri, HashMap<String, Integer> columnMap, String[] columns) {
        HashSet<Object> set = new HashSet<Object>();
        Cursor cursor = null;
        StringBuffer key = null;
        try {
            cursor = ctx.getContentResolver().query(uri, columns, null, null, null);
            // A null cursor or a query with no rows returns the empty set.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues cValue = DataUtil.toContentValues(cursor, columnMap);
                    if(cValue != null) {
                        key = new StringBuffer();
                        for(String keyName : columns) {
                            // Each column value is followed by ";" and null becomes "null", so the
                            // columns {"name","number"} with "a" and null give "a;null;".
                            key.append(new StringBuilder(String.valueOf(cValue.getAsString(keyName))).append(";").toString());
                        }
                        // Rows with identical values in the requested columns collapse into one
                        // set entry.
                        set.add(DataUtil.toKey(key.toString()));
                    }
                } while (cursor.moveToNext());
                return set;
            }
        } catch (Exception ex) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.error("BackupObject", new StringBuilder("Exception occour").append(ex.toString()).toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return set;
    }

}
