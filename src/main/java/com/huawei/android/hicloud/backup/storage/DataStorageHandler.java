/*
 * Keeps a module's records as tables of rows in memory and mirrors them into one JSON file at
 * filePath. The constructor reads that file through readText and load, and load turns the text
 * into ContentValues rows. Every change (load, insert, clear, remove) ends in save, which writes
 * the toText output over the whole file. Queries read only the in-memory map, so after a failed
 * write they and toText still return the latest rows.
 */
package com.huawei.android.hicloud.backup.storage;

import android.content.ContentValues;

import com.huawei.android.hicloud.backup.store.RecordStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record store of a module's data ("storHandlerForData"): rows per table, kept in a JSON file
 * ({table: [{column: value}...]}) that is what goes up to the server and comes back on restore.
 * Every change is written through to the file.
 */
public class DataStorageHandler extends RecordStore {
    /**
     * Maps each table name to its rows; the linked map makes toText walk the tables in the order
     * they were first added or loaded.
     */
    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

    public DataStorageHandler(String filePath) {
        this.filePath = filePath;
        File file = new File(filePath);
        // A missing path or a directory leaves the store empty, and nothing is written until the
        // first change.
        if (file.isFile()) {
            try {
                // load also calls save, so opening a readable file rewrites it at once in the form
                // toText produces.
                load(readText(file));
            } catch (IOException | JSONException e) {
                // Unreadable or malformed content starts the store empty instead of failing
                // construction; the old file stays until the next save replaces it.
                this.tables.clear();
            }
        }
    }

    private static String readText(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            // One read may return fewer bytes than asked for, so it loops until the buffer, sized
            // from the file length, is full or the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Replaces the content with the JSON text of a store. */
    public final void load(String text) throws JSONException {
        this.tables.clear();
        JSONObject json = new JSONObject(text);
        Iterator<String> names = json.keys();
        while (names.hasNext()) {
            String table = names.next();
            // Each top-level value must be an array of objects; anything else throws
            // JSONException.
            JSONArray rows = json.getJSONArray(table);
            List<ContentValues> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentValues values = new ContentValues();
                Iterator<String> cols = row.keys();
                while (cols.hasNext()) {
                    String col = cols.next();
                    Object v = row.get(col);
                    // JSON null becomes a column that is present with a null value, and toText
                    // writes it back as null.
                    if (v == JSONObject.NULL) {
                        values.putNull(col);
                    } else if (v instanceof Double || v instanceof Float) {
                        values.put(col, Double.valueOf(((Number) v).doubleValue()));
                    } else if (v instanceof Number) {
                        values.put(col, Long.valueOf(((Number) v).longValue()));
                    } else {
                        values.put(col, String.valueOf(v));
                    }
                }
                list.add(values);
            }
            this.tables.put(table, list);
        }
        save();
    }

    /** The JSON text of the store. */
    public final String toText() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<ContentValues>> table : this.tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (ContentValues values : table.getValue()) {
                    JSONObject row = new JSONObject();
                    for (String col : values.keySet()) {
                        Object v = values.get(col);
                        // A null value is written as JSON null, so the column survives the round
                        // trip through load.
                        row.put(col, v == null ? JSONObject.NULL : v);
                    }
                    rows.put(row);
                }
                json.put(table.getKey(), rows);
            }
        } catch (JSONException e) {
            // A value JSON cannot hold, such as a NaN double, makes the whole store come out as an
            // empty object instead of a partial one.
            return "{}";
        }
        return json.toString();
    }

    private void save() {
        // Without a path the store lives in memory only.
        if (this.filePath == null) {
            return;
        }
        File file = new File(this.filePath);
        // Parent directories are created first, so the first save into a new folder succeeds.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Opening the stream truncates the file, so each save replaces the whole content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toText().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The rows stay in memory; the upload reads them through toText.
        }
    }

    @Override
    public void clear() {
        this.tables.clear();
        save();
    }

    @Override
    public int insert(String table, ContentValues values) {
        // A table that does not exist yet is created on its first insert.
        List<ContentValues> rows = this.tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            this.tables.put(table, rows);
        }
        // The caller's object itself is kept, so later edits to it change the stored row but reach
        // the file only with the next save.
        rows.add(values);
        save();
        // Returns the table's row count after the add, e.g. 3 for the third row of a table.
        return rows.size();
    }

    @Override
    public int insertAll(String table, ContentValues[] values) {
        // Each row is saved on its own; the result is the size after the last add, or 0 for an
        // empty array.
        int count = 0;
        for (ContentValues v : values) {
            count = insert(table, v);
        }
        return count;
    }

    @Override
    public ContentValues[] query(String table, String[] columns) {
        List<ContentValues> rows = this.tables.get(table);
        if (rows == null) {
            return new ContentValues[0];
        }
        ContentValues[] out = new ContentValues[rows.size()];
        for (int i = 0; i < out.length; i++) {
            // Rows come back as new objects, so changing them leaves the store untouched.
            ContentValues v = new ContentValues();
            for (String col : columns) {
                if (rows.get(i).containsKey(col)) {
                    // Values come back as text: a stored 2L reads "2". A column that a row lacks
                    // is left out, not set to null.
                    v.put(col, rows.get(i).getAsString(col));
                }
            }
            out[i] = v;
        }
        return out;
    }

    @Override
    public ContentValues[] queryAll(String table) {
        List<ContentValues> rows = this.tables.get(table);
        // toArray copies the list but not the rows, so edits to the returned objects change the
        // store without saving it.
        return rows == null ? new ContentValues[0] : rows.toArray(new ContentValues[0]);
    }

    @Override
    public HashSet<String> queryKeys(String table) {
        // Returns a new set of every table name in the store, in no set order.
        return new HashSet<>(this.tables.keySet());
    }

    @Override
    public boolean remove(String table) {
        // save runs even when no table of that name existed; the result tells whether one did.
        boolean removed = this.tables.remove(table) != null;
        save();
        return removed;
    }
}
