/*
 * Base for modules kept in a content provider; subclasses supply the URI, module name, column
 * types and key columns. runTask queries those columns, converts each row with
 * DataUtil.toContentValues and inserts it into the params' store under the module name. runRestore
 * reads the keys of rows already present, skips stored rows whose key matches and inserts the
 * rest, counting the outcomes. onRestore downloads the module's JSON, loads it into a
 * DataStorageHandler and restores from it through restoreAt.
 */
package com.huawei.android.hicloud.backup.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.model.BackupParams;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.storage.DataStorageHandler;
import com.huawei.android.hicloud.util.DataUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Backup and restore of one module that lives in a content provider (sms, call log, notepad):
 * backup copies the provider's rows (the columns of the module) into the record store; restore
 * inserts the stored rows the provider does not hold yet, a row being the same when its key
 * columns are. onRestore first fetches the module of a device from the cloud backup server.
 */
public abstract class ProviderBackupTask extends BaseBackupTask {
    /**
     * Kept for onRestore, which takes no Context of its own.
     */
    protected Context context;

    protected ProviderBackupTask(Context context) {
        this.context = context;
    }

    protected abstract Uri getUri();

    protected abstract String getModule();

    /** Column name to Cursor.FIELD_TYPE_* of the rows kept. */
    protected abstract HashMap<String, Integer> getColumns();

    /** Columns that tell two rows apart. */
    protected abstract String[] getKeyColumns();

    @Override
    protected int runTask(Context ctx, BackupParams params, Handler.Callback callback) {
        HashMap<String, Integer> columns = getColumns();
        int count = 0;
        // Only the declared columns are requested, in HashMap key order, so the projection order
        // is not fixed.
        Cursor cursor = ctx.getContentResolver().query(getUri(), columns.keySet().toArray(new String[0]), null, null, null);
        if (cursor == null) {
            // A null cursor returns -1 and leaves the progress count untouched.
            return -1;
        }
        try {
            while (cursor.moveToNext()) {
                ContentValues values = DataUtil.toContentValues(cursor, columns);
                // Rows DataUtil cannot convert are skipped and not counted.
                if (values != null) {
                    params.getStore().insert(getModule(), values);
                    count++;
                }
            }
        } finally {
            // Closed in finally so a store failure mid-loop still releases the cursor.
            cursor.close();
        }
        this.progress.setCount(count);
        return count;
    }

    @Override
    protected ModuleRestoreRst runRestore(Context ctx, BackupParams params, Handler.Callback callback) {
        ModuleRestoreRst result = new ModuleRestoreRst();
        result.setModuleName(getModule());
        String[] keys = getKeyColumns();
        // Existing rows are read once before the loop, and the set is not updated as rows are
        // inserted.
        HashSet<Object> existing = queryUniqueRows(ctx, getUri(), getColumns(), keys);
        ContentValues[] rows = params.getStore().queryAll(getModule());
        int success = 0;
        int unchanged = 0;
        int failed = 0;
        for (ContentValues row : rows) {
            StringBuilder key = new StringBuilder();
            for (String k : keys) {
                // The key joins the key-column values with ';': number 123, date 1700 and type 1
                // give "123;1700;1;", and a missing column adds "null". After DataUtil.toKey it
                // must match the form queryUniqueRows stores, or every row counts as new.
                key.append(String.valueOf(row.getAsString(k))).append(";");
            }
            if (existing.contains(DataUtil.toKey(key.toString()))) {
                unchanged++;
                continue;
            }
            if (ctx.getContentResolver().insert(getUri(), row) != null) {
                success++;
            } else {
                failed++;
            }
        }
        result.setTotalNum(rows.length);
        result.setSuccessNum(success);
        result.setNochangeNum(unchanged);
        result.setFailNum(failed);
        // A single failed insert marks the module FAILED even when others succeeded; skipped rows
        // do not count against it.
        result.setRetCode(failed == 0 ? ModuleRst.SUCCESS : ModuleRst.FAILED);
        return result;
    }

    /** Fetches the module of a device from the server and restores it. */
    public final ModuleRestoreRst onRestore(String deviceId, Handler.Callback callback) {
        ModuleRestoreRst result = new ModuleRestoreRst();
        result.setModuleName(getModule());
        try {
            String text = CBS.getInstance(this.context).downloadModule(deviceId, getModule());
            if (text == null) {
                // No stored data is reported as NOCHANGE, not as a failure.
                result.setRetCode(ModuleRst.NOCHANGE);
                return result;
            }
            String dir = BackupLogicUtils.getSystemDataLocation();
            // Falls back to the cache folder when initialize has not run; the file is named
            // module_restore.json.
            DataStorageHandler store = new DataStorageHandler(new File(dir != null ? dir : this.context.getCacheDir().getAbsolutePath(),
                    getModule() + "_restore.json").getAbsolutePath());
            store.load(text);
            // restoreAt's result replaces the local one, so its name and counts are what the
            // caller gets.
            result = restoreAt(this.context, new BackupParams(store, getModule()), callback, 0L);
            store.release();
        } catch (Exception e) {
            // Network, JSON and restore errors alike become RECOVER_FAILED, with the exception
            // text as the reason.
            result.setRetCode(ModuleRst.RECOVER_FAILED);
            result.setFailReason(e.toString());
        }
        return result;
    }

    public final ModuleRestoreRst doRestore(String deviceId, Handler.Callback callback) {
        return onRestore(deviceId, callback);
    }
}
