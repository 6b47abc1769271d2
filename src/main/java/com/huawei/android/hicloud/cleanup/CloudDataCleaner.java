/*
 * Empties a fixed set of the app's settings files for cloud data, so the app starts over with no
 * cached cloud state.
 */
package com.huawei.android.hicloud.cleanup;

import android.content.Context;

/**
 * Drops what the app keeps of the cloud side: the space and device caches, the album state and
 * the backup records, when the account failed and the app starts over.
 */
public final class CloudDataCleaner {
    private static final String[] CLOUD_PREFS = {"com.huawei.android.ds_spcace_detail_cache", "cloud_photo_cfg",
        "deviceNameSp", "cloudbackup", "cloudbackupsms", "cloudbackupreport"};

    private CloudDataCleaner() {
    }

    public static void clean(Context context) {
        for (String name : CLOUD_PREFS) {
            // Mode 0 is private, and commit writes synchronously, so each file is empty on disk
            // when clean returns.
            context.getSharedPreferences(name, 0).edit().clear().commit();
        }
    }
}
