/*
 * Backs the platform's CalendarContract URIs with an in-memory SQLite database for tests. The
 * first path segment picks the table, and an optional trailing id segment narrows the selection to
 * one row. Event inserts and updates made without the sync-adapter parameter set dirty to 1, so
 * sync code can tell the user's edits from its own. onCreate must run before any other call, since
 * it creates the tables they all use.
 */
package com.huawei.android.hicloud.sync.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Test double of the phone's calendar provider: calendars, events and reminders tables in an
 * in-memory SQLite database. Writes not made as sync adapter mark events dirty, like the real one.
 */
public class FakeCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                + " eventLocation TEXT, description TEXT, eventStatus INTEGER, dtstart TEXT, dtend TEXT,"
                + " eventTimezone TEXT, duration TEXT, allDay INTEGER, hasAlarm INTEGER, rrule TEXT,"
                + " lastDate TEXT, accessLevel INTEGER, hasAttendeeData INTEGER,"
                + " hasExtendedProperties INTEGER, dirty INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // For example, events/42 with selection "title=?" yields "(title=?) AND _id=42"; the
        // parentheses keep an OR in the caller's selection from escaping the id filter.
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static boolean asUser(Uri uri) {
        // Only the exact string "true" counts as a sync adapter; any other value, or no parameter,
        // is a user write.
        return !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String limit = null;
        // SQLite takes LIMIT separately, so a sort like "dtstart ASC limit 5" is split at " limit
        // " (7 characters) into order "dtstart ASC" and limit "5".
        if (sortOrder != null && sortOrder.contains(" limit ")) {
            limit = sortOrder.substring(sortOrder.indexOf(" limit ") + 7);
            sortOrder = sortOrder.substring(0, sortOrder.indexOf(" limit "));
        }
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder, limit);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if ("events".equals(table(uri))) {
            // The caller's dirty value is always overwritten for events: 1 for user inserts and 0
            // for sync-adapter ones.
            v.put("dirty", asUser(uri) ? 1 : 0);
        }
        // The query is cleared, so the returned URI (for example events/7) no longer carries the
        // sync-adapter flag.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, v));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues v = new ContentValues(values);
        // A sync-adapter update keeps whatever dirty value it passes, so sync code can clear the
        // flag this way.
        if ("events".equals(table(uri)) && asUser(uri)) {
            v.put("dirty", 1);
        }
        return db.update(table(uri), v, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Rows are removed outright for every caller; no deleted flag is kept.
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
