/*
 * Answers every query, whatever its uri, projection or selection, with one apilevel row of 1; no
 * write changes anything.
 */
package com.huawei.sns.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the SNS app's api level provider (content://com.huawei.android.sns.sdk/apilevel,
 * another app, not rebuilt): one row with the "apilevel" the stand-in service speaks, 1.
 */
public class SnsApiLevelProvider extends ContentProvider {
    public static final int API_LEVEL = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"apilevel"});
        cursor.addRow(new Object[] {API_LEVEL});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
