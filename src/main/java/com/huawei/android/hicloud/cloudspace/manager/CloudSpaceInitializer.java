/*
 * Keeps one process-wide application context for the cloud space notices and opens their settings
 * file from it.
 */
package com.huawei.android.hicloud.cloudspace.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application context for the cloud-space notices and gives their settings file.
 */
public final class CloudSpaceInitializer {
    private static final CloudSpaceInitializer INSTANCE = new CloudSpaceInitializer();
    private Context context;

    public static CloudSpaceInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the given one, so an Activity is not held for
        // the life of the process.
        this.context = context.getApplicationContext();
    }

    public static SharedPreferences getSharedPreferences() {
        // init must run first; before it the context is null and this call throws
        // NullPointerException.
        return INSTANCE.context.getSharedPreferences("cloud_space_config", 0);
    }
}
