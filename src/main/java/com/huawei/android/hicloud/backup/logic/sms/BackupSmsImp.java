/*
 * Describes the text message provider to ProviderBackupTask: the URI, the module name, five
 * columns with their cursor types, and the three that form a message's key.
 */
package com.huawei.android.hicloud.backup.logic.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.android.hicloud.backup.logic.ProviderBackupTask;

import java.util.HashMap;

/**
 * Backup and restore of the text messages (content://sms).
 */
public class BackupSmsImp extends ProviderBackupTask {
    /**
     * type and read are backed up but not part of the key, so messages with equal address, body
     * and date share a key whatever their type or read state.
     */
    private static final String[] KEYS = {"address", "body", "date"};

    public BackupSmsImp(Context context) {
        super(context);
    }

    @Override
    protected Uri getUri() {
        return Uri.parse("content://sms");
    }

    @Override
    protected String getModule() {
        return "sms";
    }

    @Override
    protected HashMap<String, Integer> getColumns() {
        HashMap<String, Integer> columns = new HashMap<>();
        columns.put("address", Cursor.FIELD_TYPE_STRING);
        columns.put("body", Cursor.FIELD_TYPE_STRING);
        columns.put("date", Cursor.FIELD_TYPE_INTEGER);
        columns.put("type", Cursor.FIELD_TYPE_INTEGER);
        columns.put("read", Cursor.FIELD_TYPE_INTEGER);
        return columns;
    }

    @Override
    protected String[] getKeyColumns() {
        return KEYS;
    }
}
