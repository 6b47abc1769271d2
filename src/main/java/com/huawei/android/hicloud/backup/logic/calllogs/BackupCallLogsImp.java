/*
 * Binds ProviderBackupTask to CallLog.Calls under the module name calllog. Five columns are kept,
 * and number, date and type together identify a call.
 */
package com.huawei.android.hicloud.backup.logic.calllogs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.huawei.android.hicloud.backup.logic.ProviderBackupTask;

import java.util.HashMap;

/**
 * Backup and restore of the call log (CallLog.Calls).
 */
public class BackupCallLogsImp extends ProviderBackupTask {
    /**
     * Two calls are the same only when number, date and type all match. A stored call whose
     * duration or name differs from the device's copy still counts as present.
     */
    private static final String[] KEYS = {"number", "date", "type"};

    public BackupCallLogsImp(Context context) {
        super(context);
    }

    @Override
    protected Uri getUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    protected String getModule() {
        return "calllog";
    }

    @Override
    protected HashMap<String, Integer> getColumns() {
        // A new map on each call; the types tell DataUtil.toContentValues how to read each column.
        HashMap<String, Integer> columns = new HashMap<>();
        columns.put("number", Cursor.FIELD_TYPE_STRING);
        columns.put("date", Cursor.FIELD_TYPE_INTEGER);
        columns.put("duration", Cursor.FIELD_TYPE_INTEGER);
        columns.put("type", Cursor.FIELD_TYPE_INTEGER);
        columns.put("name", Cursor.FIELD_TYPE_STRING);
        return columns;
    }

    @Override
    protected String[] getKeyColumns() {
        return KEYS;
    }
}
