/*
 * Stages contact and group hash strings, keyed by id, and pending deletions in static in-memory
 * maps, then writes them to the preference files "contact_syncItem" and "group_syncItem". init
 * must run before any insert, put, delete or batch call, because those methods use the maps
 * without a null check. A commit writes every staged hash and removes every staged deletion in one
 * editor, then empties the staging maps. The clear methods drop the staging without writing
 * anything. The per-account counts are kept only in memory and are discarded by clearCounts.
 */
package com.huawei.android.ds.contact2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.ds.contact.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Keeps the calculated contact and group hashes in memory and commits them to
 * the shared preferences.
 *
 */
public final class HashCache {
    private static HashMap<String, Integer> contactCounts = null;
    private static HashMap<String, String> contactHashes;
    private static HashMap<String, String> contactDeletes;

    private static HashMap<String, Integer> groupCounts = null;
    private static HashMap<String, String> groupHashes;
    private static HashMap<String, String> groupDeletes;

    /**
     * Replaces any earlier maps, so staged but uncommitted entries are lost; also brings the count
     * maps back after clearCounts.
     */
    public static void init() {
        contactHashes = new HashMap<String, String>(1024);
        contactDeletes = new HashMap<String, String>(512);

        groupHashes = new HashMap<String, String>(128);
        groupDeletes = new HashMap<String, String>(64);

        contactCounts = new HashMap<String, Integer>(128);
        groupCounts = new HashMap<String, Integer>(64);
    }

    /**
     * Empties both stored files but leaves the in-memory staging, so anything staged is still
     * written on the next commit.
     */
    public static void resetSyncItems(final Context context) {
        if (null == context) {
            return;
        }

        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("HashManager", "[reset] start ");
        }

        SharedPreferences.Editor preEditor = context.getSharedPreferences("contact_syncItem", Context.MODE_PRIVATE).edit();
        preEditor.clear();
        preEditor.commit();

        preEditor = context.getSharedPreferences("group_syncItem", Context.MODE_PRIVATE).edit();
        preEditor.clear();
        preEditor.commit();
    }

    public static void clearCounts() {
        contactCounts.clear();
        // Setting the maps to null makes later puts do nothing and later gets return 0 until init
        // runs again.
        contactCounts = null;
        groupCounts.clear();
        groupCounts = null;
    }

    public static void putContactCount(final String accName, final int count) {
        if (contactCounts != null) {
            contactCounts.put(accName, count);
        }
    }

    /**
     * Returns 0 when the count map is null, that is after clearCounts.
     */
    public static int getContactCount(final String accName) {
        int count = 0;
        if (contactCounts != null) {
            count = contactCounts.get(accName);
        }
        return count;
    }

    public static void putGroupCount(final String accName, final int count) {
        if (groupCounts != null) {
            groupCounts.put(accName, count);
        }
    }

    public static int getGroupCount(final String accName) {
        int count = 0;
        if (groupCounts != null) {
            count = groupCounts.get(accName);
        }
        return count;
    }

    /**
     * Returns every entry in the contact file as a map from id to hash; the cast is unchecked, and
     * this class stores only strings there.
     */
    public static Map<String, String> getContactSyncItems(final Context context) {
        Map<String, String> ret = null;
        SharedPreferences preference = context.getSharedPreferences("contact_syncItem", Context.MODE_PRIVATE);
        if ((preference != null) && (preference.getAll() != null)) {
            ret = (Map<String, String>) preference.getAll();
        }

        return ret;
    }

    public static Map<String, String> getGroupSyncItems(final Context context) {
        Map<String, String> ret = null;
        SharedPreferences preference = context.getSharedPreferences("group_syncItem", Context.MODE_PRIVATE);
        if ((preference != null) && (preference.getAll() != null)) {
            ret = (Map<String, String>) preference.getAll();
        }

        return ret;
    }

    public static void insertContactHash(final String id, final String strCrc32) {
        if ((id == null) || (strCrc32 == null)) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("HashManager", "[insertContactHash] _id is null or strCrc32 is null ");
            }
            return;
        }

        // A second insert for the same id replaces the staged hash.
        contactHashes.put(id, strCrc32);
    }

    /**
     * A null context returns early and leaves the staging untouched.
     */
    public static void commitContactHashes(final Context context) {
        if (null == context) {
            return;
        }
        SharedPreferences.Editor preEditor = context.getSharedPreferences("contact_syncItem", Context.MODE_PRIVATE).edit();

        if ((contactHashes != null) && (contactHashes.size() > 0)) {
            Set<Entry<String, String>> hashSet = contactHashes.entrySet();
            for (Entry<String, String> h : hashSet) {
                preEditor.putString(h.getKey(), h.getValue());
            }

            // Emptied only after the puts have been added to the editor, so a later commit does
            // not write them again.
            contactHashes.clear();
        }

        if ((contactDeletes != null) && (contactDeletes.size() > 0)) {
            Set<Entry<String, String>> delSet = contactDeletes.entrySet();
            for (Entry<String, String> d : delSet) {
                preEditor.remove(d.getKey());
            }

            contactDeletes.clear();
        }

        // commit writes synchronously; hashes and deletions reach the file together in this single
        // write.
        preEditor.commit();
    }

    public static void clearContactCache() {
        if ((contactHashes != null) && (contactHashes.size() > 0)) {
            contactHashes.clear();
        }

        if ((contactDeletes != null) && (contactDeletes.size() > 0)) {
            contactDeletes.clear();
        }
    }

    public static void insertGroupHash(final String id, final String strCrc32) {
        if ((id == null) || (strCrc32 == null)) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("HashManager", "[insertGroupHash] _id is null or strCrc32 is null ");
            }
            return;
        }

        groupHashes.put(id, strCrc32);
    }

    /**
     * Unlike commitContactHashes there is no null check here, so callers must pass a context.
     */
    public static void commitGroupHashes(final Context context) {
        SharedPreferences.Editor preEditor = context.getSharedPreferences("group_syncItem", Context.MODE_PRIVATE).edit();

        if ((groupHashes != null) && (groupHashes.size() > 0)) {
            Set<Entry<String, String>> hashSet = groupHashes.entrySet();
            for (Entry<String, String> h : hashSet) {
                preEditor.putString(h.getKey(), h.getValue());
            }

            groupHashes.clear();
        }

        if ((groupDeletes != null) && (groupDeletes.size() > 0)) {
            Set<Entry<String, String>> delSet = groupDeletes.entrySet();
            for (Entry<String, String> d : delSet) {
                preEditor.remove(d.getKey());
            }

            groupDeletes.clear();
        }

        preEditor.commit();
    }

    public static void clearGroupCache() {
        if ((groupHashes != null) && (groupHashes.size() > 0)) {
            groupHashes.clear();
        }

        if ((groupDeletes != null) && (groupDeletes.size() > 0)) {
            groupDeletes.clear();
        }
    }

    public static void deleteContactHash(final String id) {
        if (id == null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("HashManager", "[deleteContactHash] _id is null ");
            }
            return;
        }
        // Only the key matters: commit removes that key from the file, so the value is stored as
        // null.
        contactDeletes.put(id, null);
    }

    public static void deleteGroupHash(final String id) {
        if (id == null) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("HashManager", "[deleteGroupHash] _id is null ");
            }
            return;
        }
        groupDeletes.put(id, null);
    }

    /**
     * Returns true in every case, including for null or empty input.
     */
    public static boolean deleteContactHashBatch(final ArrayList<String> ids) {
        if (null == ids || ids.size() == 0) {
            return true;
        }

        for (String id : ids) {
            contactDeletes.put(id, null);
        }
        return true;
    }

    /**
     * Same effect as insertContactHash, but null arguments are ignored without logging.
     */
    public static void putContactHash(final String id, final String strCrc32) {
        if ((id != null) && (strCrc32 != null)) {
            contactHashes.put(id, strCrc32);
        }
    }

    public static void putGroupHash(final String id, final String strCrc32) {
        if ((id != null) && (strCrc32 != null)) {
            groupHashes.put(id, strCrc32);
        }
    }

    public static boolean updateContactHashBatch(final HashMap<String, String> batchData) {
        if (null == batchData || batchData.size() == 0) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("HashManager", "[updateContactHashBatch] batchData is null  or batchData size is 0");
            }
            return true;
        }
        // Ids already staged are overwritten by the values in batchData; the result is always
        // true.
        contactHashes.putAll(batchData);
        return true;
    }
}
