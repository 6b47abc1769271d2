/*
 * Base for one backup module. Subclasses implement doBackup and doBackupWithCallback, and the
 * final start methods prepare the shared BackupProgress and the static storageId before calling
 * them. storageId is set from the app's version code on each start and is shared by all instances.
 * queryHashes is a static helper that builds a set of row hashes from a content provider, and it
 * is gated by the static restoreModeMap.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.hicloud.backup.callback.BackupListener;
import com.huawei.android.hicloud.backup.logic.task.TaskHandlerCallback;
import com.huawei.android.hicloud.backup.utils.AppVersion;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.backup.utils.DeviceInfo2;
import com.huawei.android.util.HiSyncLog;

import java.util.HashMap;
import java.util.HashSet;

public abstract class BackupOperation {
    protected static final int defaultValue = DeviceInfo2.sdkVersion;
    /**
     * Static, so each start call on any instance overwrites it with the current version code.
     */
    static int storageId = 0;
    /**
     * Shared by all instances. queryHashes reads its "restore_mode" entry and treats a missing
     * entry as 0.
     */
    protected static final HashMap<String, Integer> restoreModeMap = new HashMap<String, Integer>();
    /**
     * The progress object returned by startBackup. The constructor creates it, so initState and
     * startBackup replace it only if it has since been set to null.
     */
    protected BackupProgress backupState;
    protected int lastError;
    protected int retryCount;

    protected abstract int doBackup(Context context, BackupListener backupListener);

    protected abstract int doBackupWithCallback(Context context, BackupListener backupListener, Handler.Callback callback);

    public BackupOperation() {
        this.backupState = null;
        this.lastError = 0;
        this.retryCount = 0;
        if (this.backupState == null) {
            this.backupState = new BackupProgress();
        }
    }

    public final BackupProgress getBackupState() {
        return this.backupState;
    }

    public final void initState(String label) {
        if (this.backupState == null) {
            this.backupState = new BackupProgress(label);
        }
    }

    public final BackupProgress startBackup(Context context, BackupListener listener, Handler.Callback cb, String label, boolean isSecure) {
        // cb must be a TaskHandlerCallback, or this cast throws. A secure start of an aborted
        // task returns the current state without starting another backup.
        if (((TaskHandlerCallback) cb).isTaskAborted() && isSecure) {
            return this.backupState;
        }
        if (this.backupState == null) {
            this.backupState = new BackupProgress(label);
        }
        storageId = AppVersion.getInstance(context).getVersionCode();
        doBackupWithCallback(context, listener, cb);
        return this.backupState;
    }

    /**
     * Unlike startBackup, this does no abort check and does not create the state, so backupState
     * must be non-null here.
     */
    public final int startBackupWithLimit(Context context, BackupListener listener, long limit) {
        storageId = AppVersion.getInstance(context).getVersionCode();
        // The long limit is cast to int, so values above Integer.MAX_VALUE wrap; for example,
        // 3000000000L is stored as -1294967296.
        this.backupState.count = (int) limit;
        return doBackup(context, listener);
    }

    // Hashes the given columns of every row; only done in add mode (restore_mode 0)
    public static HashSet<Object> queryHashes(Context context, Uri uri, HashMap<String, Integer> map, String[] columnNames) {
        HashSet<Object> hashes = new HashSet<>();
        int restoreMode = restoreModeMap.containsKey("restore_mode") ? ((Integer) restoreModeMap.get("restore_mode")).intValue() : 0;
        if (restoreMode != 0 || columnNames == null) {
            return hashes;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, columnNames, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues values = BackupUtils.getFromCursor(cursor, map);
                    if (values != null) {
                        // Each column value is followed by ";", and a missing value appears as
                        // "null". For example, columns a="x" and b missing give the string
                        // "x;null;", and that string is what gets hashed.
                        StringBuffer columnValues = new StringBuffer();
                        for (String string : columnNames) {
                            columnValues.append(values.getAsString(string) + ";");
                        }
                        hashes.add(BackupUtils.getHash(columnValues.toString()));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BackupObject", "Exception occour" + e.toString());
            }
        } finally {
            // Runs on success and on failure alike, so the cursor is closed in every case.
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashes;
    }
}
