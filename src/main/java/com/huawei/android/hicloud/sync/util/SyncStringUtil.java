/*
 * Builds comparison keys for contact text.
 */
package com.huawei.android.hicloud.sync.util;

import java.util.Locale;

/**
 * String helpers of the contact sync.
 */
public final class SyncStringUtil {
    private SyncStringUtil() {
    }

    /**
     * Key for comparing contact text regardless of case and white space; null gives "".
     * For example " Ann  Lee" and "annlee" give the same key.
     */
    public static String toCompareKey(String text) {
        if (text == null) {
            return "";
        }
        // Locale.ROOT keeps the key the same whatever the device language; a Turkish default
        // locale, for example, would lower 'I' to a dotless i.
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
