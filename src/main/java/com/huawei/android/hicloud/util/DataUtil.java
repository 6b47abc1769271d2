/*
 * Copies one cursor row into ContentValues, driven by a map from column name to column type, and
 * hashes text into a short hex key. The map decides which columns are read and how. The cursor's
 * position is left where the caller put it.
 */
package com.huawei.android.hicloud.util;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Map;

/**
 * Moves provider rows into ContentValues and makes record keys.
 */
public final class DataUtil {
    private DataUtil() {
    }

    /**
     * The current row as ContentValues, one entry per column of the map (name to the column's
     * type, a Cursor.FIELD_TYPE_* value; a missing type reads the column as text). Null when the
     * cursor has none of the columns.
     */
    public static ContentValues toContentValues(Cursor cursor, Map<String, Integer> columnMap) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Integer> column : columnMap.entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            // Columns the cursor lacks are skipped rather than stored as null, so one map may name
            // more columns than a given table has.
            if (index < 0) {
                continue;
            }
            int type = column.getValue() != null ? column.getValue().intValue() : Cursor.FIELD_TYPE_STRING;
            // Null is checked before the type, so an SQL NULL stays null instead of turning into 0
            // or a string through the typed getters.
            if (cursor.isNull(index)) {
                values.putNull(column.getKey());
            } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                // Integers are read as long, so a value such as 3000000000 survives instead of
                // overflowing an int.
                values.put(column.getKey(), Long.valueOf(cursor.getLong(index)));
            } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                values.put(column.getKey(), Double.valueOf(cursor.getDouble(index)));
            } else if (type == Cursor.FIELD_TYPE_BLOB) {
                values.put(column.getKey(), cursor.getBlob(index));
            } else {
                values.put(column.getKey(), cursor.getString(index));
            }
        }
        // An empty result gives null. A row whose mapped columns are all NULL still comes back as
        // values holding null entries.
        return values.size() == 0 ? null : values;
    }

    /** The key a record is known by: its MD5 in hex, so long rows make short keys. */
    public static String toKey(String text) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a byte of -1 print as "ff" instead of a sign-extended
                // value, and 16 digest bytes give a 32-character key.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the text itself becomes the key. A null text throws inside the
            // try, so it comes back as null.
            return text;
        }
    }
}
