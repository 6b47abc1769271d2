/*
 * Records named flags as true in a static map; setting a flag again keeps one entry.
 */
package com.huawei.android.hicloud.backup.utils;

import java.util.HashMap;

public final class FlagRegistry {
    private static HashMap<String, Boolean> flags;

    static {
        flags = new HashMap();
    }

    public static void setFlag(String flag) {
        flags.put(flag, Boolean.valueOf(true));
    }
}
