/*
 * Forwards to ResourceHelper.getResId, with getStringId fixing the type to "string". Both return 0
 * when the name is not found.
 */
package com.huawei.hwid.core.util;

import android.content.Context;

/**
 * Resource lookups by name for the request and report code.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getResId(Context context, String type, String name) {
        return ResourceHelper.getResId(context, type, name);
    }

    public static int getStringId(Context context, String name) {
        return ResourceHelper.getResId(context, "string", name);
    }
}
