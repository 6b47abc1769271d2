/*
 * Static lookups of child views by resource id, each delegating to findViewById on an activity or
 * on a given view's subtree; the class holds no state and cannot be instantiated.
 */
package com.huawei.cloud.pay.utils;

import android.app.Activity;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** A view of an inflated tree that is not (yet) in a window, e.g. a popup's content. */
    public static View findChildView(View parent, int id) {
        return parent.findViewById(id);
    }
}
