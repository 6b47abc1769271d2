/*
 * Abstract base for string-keyed stores that insert, query and remove ContentValues records,
 * optionally tied to a file path. Calling release clears the records, deletes the file, and nulls
 * the path, so a second release skips the deletion. The BackupListener methods flush and close do
 * nothing here and can be overridden.
 */
package com.huawei.android.hicloud.backup.store;

import android.content.ContentValues;

import com.huawei.android.hicloud.backup.callback.BackupListener;
import com.huawei.android.hicloud.util.AppInitUtil;

import java.util.HashSet;

public abstract class RecordStore implements BackupListener {
    protected String filePath = null;
    protected String prefix = "";

    public abstract void clear();

    public final String getFilePath() {
        return this.filePath;
    }

    public abstract int insert(String str, ContentValues contentValues);

    public abstract int insertAll(String str, ContentValues[] contentValuesArr);

    public abstract ContentValues[] query(String str, String[] strArr);

    public abstract ContentValues[] queryAll(String str);

    public abstract HashSet<String> queryKeys(String str);

    public abstract boolean remove(String str);

    public final void release() {
        // Records are cleared before the file is deleted, and this runs even when no file path was
        // ever set.
        clear();
        if (this.filePath != null) {
            AppInitUtil.deleteFile(this.filePath);
            this.filePath = null;
        }
    }

    /** Nothing is buffered: a store keeps each change as it is made. */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
