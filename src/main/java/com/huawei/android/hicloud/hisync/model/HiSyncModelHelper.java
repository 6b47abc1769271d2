package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide model of the module screens: the backup records listed per module (filled by the
 * module query tasks through setItems) and a short numeric id per restored path, which the
 * restore notifications append to their id.
 */
public final class HiSyncModelHelper {
    private static final Map<String, List<SyncItem>> ITEMS = new HashMap<>();
    private static final Map<String, String> UUIDS = new HashMap<>();
    private static int nextUuid = 1;

    private HiSyncModelHelper() {
    }

    public static synchronized void setItems(String moduleKey, List<SyncItem> items) {
        ITEMS.put(moduleKey, new ArrayList<>(items));
    }

    private static synchronized List<SyncItem> getItems(String moduleKey) {
        List<SyncItem> items = ITEMS.get(moduleKey);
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

    /**
     * The id given to the path, or null when it has none yet.
     */
    public static synchronized String getUuid(String path) {
        return UUIDS.get(path);
    }

    public static synchronized void createUuid(String path) {
        if (!UUIDS.containsKey(path)) {
            UUIDS.put(path, String.valueOf(nextUuid++));
        }
    }
}
