/*
 * Name-based resource lookups: each public method fixes one resource type and passes the name to
 * getIdentifier, which searches only the app's own package.
 */
package com.huawei.feedback;

import android.content.Context;

/** Looks up the feedback screens' resources by name in the app's package. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists; callers get that 0 unchanged
        // and must check it before inflating a layout or finding a view.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
