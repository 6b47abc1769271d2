/*
 * All state lives in static maps guarded by the class lock, except CLOUD_MODULES, which is filled
 * once in the static initializer and only read afterwards. setItems and getItems copy the lists on
 * the way in and out, so callers never share a list with the map. The five typed getters differ
 * only in the key they pass to getItems.
 */
package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide model of the module screens: the backup records listed per module (filled by the
 * module query tasks through setItems), the device a module's restore reads (its restore flag)
 * and a short numeric id per restored path, which the restore notifications append to their id.
 */
public final class HiSyncModelHelper {
    private static final Map<String, List<SyncItem>> ITEMS = new HashMap<>();
    private static final Map<String, String> UUIDS = new HashMap<>();
    private static final Map<String, String> CLOUD_MODULES = new HashMap<>();
    /** Per restore key ("<module key>_restore"): the device whose backup the restore reads. */
    private static final Map<String, String> RESTORE_FLAGS = new HashMap<>();
    /**
     * Starts at 1 and only grows, so ids are "1", "2" and so on in the order paths are first seen;
     * ids are never removed or reused.
     */
    private static int nextUuid = 1;

    static {
        CLOUD_MODULES.put("autosmslistkey", "sms");
        CLOUD_MODULES.put("autocallloglistkey", "calllog");
        CLOUD_MODULES.put("notepad", "notepad");
        CLOUD_MODULES.put("autorecordingkey", "recording");
        CLOUD_MODULES.put("autophonemanagerkey", "phonemanager");
    }

    private HiSyncModelHelper() {
    }

    public static synchronized void setItems(String moduleKey, List<SyncItem> items) {
        // Replaces any earlier list for the key; a null list throws from the ArrayList copy
        // constructor.
        ITEMS.put(moduleKey, new ArrayList<>(items));
    }

    private static synchronized List<SyncItem> getItems(String moduleKey) {
        List<SyncItem> items = ITEMS.get(moduleKey);
        // A module never set gives a new empty list rather than null.
        return items == null ? new ArrayList<SyncItem>() : new ArrayList<>(items);
    }

    public static List<SyncItem> getSmsItems() {
        return getItems("autosmslistkey");
    }

    public static List<SyncItem> getCallLogItems() {
        return getItems("autocallloglistkey");
    }

    public static List<SyncItem> getNoteItems() {
        return getItems("notepad");
    }

    public static List<SyncItem> getRecordingItems() {
        return getItems("autorecordingkey");
    }

    public static List<SyncItem> getInterceptionItems() {
        return getItems("autophonemanagerkey");
    }

    /** The name under which the backup server keeps a module screen's module; null for others. */
    public static String getCloudModule(String moduleKey) {
        // Unlocked because CLOUD_MODULES is never written after class initialization.
        return CLOUD_MODULES.get(moduleKey);
    }

    public static synchronized void setRestoreFlag(String restoreKey, String deviceId) {
        RESTORE_FLAGS.put(restoreKey, deviceId);
    }

    public static synchronized String getRestoreFlag(String restoreKey) {
        return RESTORE_FLAGS.get(restoreKey);
    }

    public static synchronized void removeRestoreFlag(String restoreKey) {
        RESTORE_FLAGS.remove(restoreKey);
    }

    /**
     * The id given to the path, or null when it has none yet.
     */
    public static synchronized String getUuid(String path) {
        return UUIDS.get(path);
    }

    public static synchronized void createUuid(String path) {
        if (!UUIDS.containsKey(path)) {
            // createUuid("a"), createUuid("b"), createUuid("a") leaves a as "1" and b as "2"; the
            // repeat uses no number.
            UUIDS.put(path, String.valueOf(nextUuid++));
        }
    }
}
