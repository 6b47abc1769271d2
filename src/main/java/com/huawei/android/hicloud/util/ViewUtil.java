/*
 * Static aliases over findViewById and LayoutInflater.inflate, so a screen can use one helper
 * whether an Activity, a View or a Dialog holds the views.
 */
package com.huawei.android.hicloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View lookups and inflation for the ui screens. A lookup returns null when the id is not there,
 * as findViewById does.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findView(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * Same as findView(Activity, int). findViewById(View, int) and findChildView likewise match
     * findView(View, int), and each searches the whole subtree, not only direct children.
     */
    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findChildView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View inflate(LayoutInflater inflater, int layoutId) {
        // With a null root the layout's own layout_ attributes are not turned into LayoutParams
        // and the view is not attached; inflateView does the same.
        return inflater.inflate(layoutId, null);
    }

    public static View inflateView(LayoutInflater inflater, int layoutId) {
        return inflater.inflate(layoutId, null);
    }
}
