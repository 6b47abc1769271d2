/*
 * Lazily created process-wide singleton whose map lives only in memory, so cookies are lost when
 * the process ends. All reads and writes go through synchronized methods on the one instance.
 */
package com.huawei.hwid.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-process cache of the account server cookies, by user id.
 */
public final class MemoryCache {
    private static MemoryCache instance;

    private final Map<String, String> cookies = new HashMap<String, String>();

    private MemoryCache() {
    }

    public static synchronized MemoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public synchronized String getCookie(String userId) {
        return cookies.get(userId);
    }

    public synchronized void setCookie(String userId, String cookie) {
        // A later cookie for the same user id replaces the earlier one; HashMap also accepts a
        // null id or cookie.
        cookies.put(userId, cookie);
    }
}
