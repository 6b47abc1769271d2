/*
 * Serves raw_contacts, data and groups URIs from an in-memory SQLite database, routing each call
 * by the first path segment and an optional trailing id. The caller_is_syncadapter parameter
 * decides the flags. User writes set dirty on the raw contact or group, and reach the owner of a
 * data row through touch. User deletes only flag rows deleted. Sync-adapter deletes of raw
 * contacts remove their data rows first. Only insert notifies observers; update and delete do not.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test double of the phone's contacts provider: raw_contacts, data and groups in an in-memory
 * SQLite database. As on a phone, a change not made as sync adapter marks the raw contact (or
 * group) dirty, and a user delete only flags it deleted; a sync-adapter delete removes it.
 */
public class FakeContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " sync1 TEXT, sync4 TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 1, display_name TEXT)");
        StringBuilder cols = new StringBuilder();
        // Builds ", data1 TEXT" through ", data14 TEXT" and ends with ", data15 BLOB".
        for (int i = 1; i <= 15; i++) {
            cols.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
                + " data_sync1 TEXT, is_primary INTEGER DEFAULT 0" + cols + ")");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, notes TEXT, sync1 TEXT,"
                + " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0,"
                + " group_is_read_only INTEGER DEFAULT 0, version INTEGER DEFAULT 1)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static boolean asUser(Uri uri) {
        String p = uri.getQueryParameter("caller_is_syncadapter");
        // Unlike the calendar fake, both "1" and "true" mark a sync-adapter call.
        return !("1".equals(p) || "true".equals(p));
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private void touch(String rawContactId) {
        db.execSQL("UPDATE raw_contacts SET dirty=1 WHERE _id=?", new Object[]{rawContactId});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String table = table(uri);
        // Data rows have no dirty column, so for them the flag goes on the owning raw contact
        // after the insert.
        if (!"data".equals(table)) {
            v.put("dirty", asUser(uri) ? 1 : 0);
        }
        long id = db.insert(table, null, v);
        if ("data".equals(table) && asUser(uri)) {
            touch(v.getAsString("raw_contact_id"));
        }
        // like the phone's provider: observers of the contacts hear of the change
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues v = new ContentValues(values);
        String table = table(uri);
        if (asUser(uri)) {
            if ("data".equals(table)) {
                // Owners are found before the update runs, because the update may change the very
                // values the selection matches. For example, once data1='5550101' becomes 5559999,
                // a later query would find nothing.
                Cursor c = db.query("data", new String[]{"raw_contact_id"}, where(uri, selection), args, null, null, null);
                while (c.moveToNext()) {
                    touch(c.getString(0));
                }
                c.close();
            } else {
                v.put("dirty", 1);
            }
        }
        return db.update(table, v, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        // A user delete of a raw contact or group returns the number of rows flagged, and queries
        // still see those rows until a sync-adapter delete removes them. User deletes of data rows
        // fall through to a real delete.
        if (asUser(uri) && !"data".equals(table)) {
            ContentValues v = new ContentValues();
            v.put("deleted", 1);
            v.put("dirty", 1);
            return db.update(table, v, where(uri, selection), args);
        }
        if ("raw_contacts".equals(table)) {
            // The ids are read before the raw contacts are deleted, so their data rows can be
            // removed by raw_contact_id.
            Cursor c = db.query(table, new String[]{"_id"}, where(uri, selection), args, null, null, null);
            while (c.moveToNext()) {
                db.delete("data", "raw_contact_id=?", new String[]{c.getString(0)});
            }
            c.close();
        }
        return db.delete(table, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
