/*
 * Describes the notepad provider to ProviderBackupTask: which content URI to read and write, the
 * module name, the columns with their cursor types, and the columns that make up a note's key.
 */
package com.huawei.android.hicloud.backup.logic.notepad;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.android.hicloud.backup.logic.ProviderBackupTask;

import java.util.HashMap;

/**
 * Backup and restore of the notes of the notepad app (com.example.android.notepad).
 */
public class NotepadBackupImp extends ProviderBackupTask {
    /**
     * A subset of getColumns: modified is backed up but not part of the key, so two notes that
     * differ only in it share a key.
     */
    private static final String[] KEYS = {"title", "note", "created"};

    public NotepadBackupImp(Context context) {
        super(context);
    }

    @Override
    protected Uri getUri() {
        return Uri.parse("content://com.example.android.notepad/notes");
    }

    @Override
    protected String getModule() {
        return "notepad";
    }

    @Override
    protected HashMap<String, Integer> getColumns() {
        HashMap<String, Integer> columns = new HashMap<>();
        columns.put("title", Cursor.FIELD_TYPE_STRING);
        columns.put("note", Cursor.FIELD_TYPE_STRING);
        columns.put("created", Cursor.FIELD_TYPE_INTEGER);
        columns.put("modified", Cursor.FIELD_TYPE_INTEGER);
        return columns;
    }

    @Override
    protected String[] getKeyColumns() {
        return KEYS;
    }
}
