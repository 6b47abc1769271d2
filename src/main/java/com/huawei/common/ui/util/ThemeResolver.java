/*
 * Resolves the screen theme's style id by name at runtime, so no compile-time reference to the
 * app's own resources is needed.
 */
package com.huawei.common.ui.util;

import android.content.Context;

/** The theme a screen uses: the app's AppTheme, or the platform's light theme where the app has none. */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int getThemeResId(Context context) {
        int id = context.getResources().getIdentifier("AppTheme", "style", context.getPackageName());
        // An id of 0 means the package has no style of that name, which selects the platform
        // fallback.
        return id != 0 ? id : android.R.style.Theme_DeviceDefault_Light;
    }
}
