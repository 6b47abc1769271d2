/*
 * Lists sync key names: allSyncKeys holds nine in a fixed order, and autoSyncKeys holds four of
 * them.
 */
package com.huawei.android.hicloud.common.config;

import java.util.ArrayList;
import java.util.List;

public final class SyncKeys {

    public static final List<String> allSyncKeys = new ArrayList<String>();

    /**
     * Blank final, so the static block must assign it exactly once.
     */
    public static final List<String> autoSyncKeys;

    static {
        allSyncKeys.add("synccontactkey");
        allSyncKeys.add("autosmslistkey");
        // This key has no entry in ConfigConstants.keyCodes, so a lookup there returns null.
        allSyncKeys.add("uploadphotokey");
        allSyncKeys.add("autocallloglistkey");
        allSyncKeys.add("notepad");
        allSyncKeys.add("autorecordingkey");
        allSyncKeys.add("synccalendarkey");
        allSyncKeys.add("autophonemanagerkey");
        allSyncKeys.add("syncwlankey");

        autoSyncKeys = new ArrayList<String>();
        autoSyncKeys.add("autosmslistkey");
        autoSyncKeys.add("autocallloglistkey");
        autoSyncKeys.add("autophonemanagerkey");
        autoSyncKeys.add("syncwlankey");
    }
}
