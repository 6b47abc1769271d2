/*
 * Static screen queries that read the system configuration and the platform's dimension resources
 * on every call; nothing is cached, so each answer reflects the configuration at call time.
 */
package com.huawei.common.ui.util;

import android.app.Activity;
import android.content.res.Resources;

/** Screen facts for the feedback screens. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Rotation is allowed on large screens (600 dp and wider). */
    public static boolean isRotationAllowed() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, and the height then
        // falls back to 0 pixels instead of a resource lookup failing.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
