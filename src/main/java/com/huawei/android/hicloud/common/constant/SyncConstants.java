/*
 * Gives the sync screens the task type codes under three names that all point at
 * ConfigConstants.keyCodes. It also holds the device brand and model used to name the cloud file
 * session.
 */
package com.huawei.android.hicloud.common.constant;

import com.huawei.android.hicloud.common.config.ConfigConstants;

import java.util.Map;

/**
 * The module keys' task type codes as the sync screens look them up; they are the codes of
 * ConfigConstants.keyCodes (one map, read under the names those screens use).
 */
public final class SyncConstants {
    /**
     * The same map object sits under each name, so a change made through one is seen through all.
     */
    public static final Map<String, Integer> syncTypeIds = ConfigConstants.keyCodes;

    public static final Map<String, Integer> MODULE_TYPES = ConfigConstants.keyCodes;

    public static final Map<String, Integer> syncIndexMap = ConfigConstants.keyCodes;

    /** The cloud file storage session is named after the device: brand "-" model. */
    public static final String SESSION_NAME_PREFIX = android.os.Build.BRAND;

    /**
     * Read from Build when the class loads.
     */
    public static final String SESSION_NAME_SUFFIX = android.os.Build.MODEL;

    private SyncConstants() {
    }
}
