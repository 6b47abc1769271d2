/*
 * A single check made before swapping in the custom bar: a null platform action bar means there is
 * nothing to replace.
 */
package com.huawei.feedback.ui;

import android.app.Activity;

/** Whether the screen has a platform action bar for the custom one to replace. */
final class ActionBarCompat {
    private ActionBarCompat() {
    }

    static boolean isSupported(Activity activity) {
        return activity.getActionBar() != null;
    }
}
