/*
 * Both methods call Resources.getIdentifier with the app's own package name. It returns 0 when no
 * resource of that type and name exists.
 */
package com.huawei.hwid.core.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }
}
