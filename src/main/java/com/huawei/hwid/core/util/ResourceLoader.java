/*
 * Each method fixes the type argument of ResourceHelper.getResId, so callers pass only the name. A
 * name that is not found gives 0, which callers must not pass on as a real ID.
 */
package com.huawei.hwid.core.util;

import android.content.Context;

/**
 * Resource lookups by name, one method per resource type.
 */
public final class ResourceLoader {
    private ResourceLoader() {
    }

    public static int getStringId(Context context, String name) {
        return ResourceHelper.getResId(context, "string", name);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceHelper.getResId(context, "layout", name);
    }

    /**
     * "id" is the resource type of view IDs declared in layouts.
     */
    public static int getViewId(Context context, String name) {
        return ResourceHelper.getResId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return ResourceHelper.getResId(context, "drawable", name);
    }
}
