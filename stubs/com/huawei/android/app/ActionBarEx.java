package com.huawei.android.app;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the EMUI action bar extras (vendor OS API, not on this device). Start and end
 * icons map to the plain ActionBar's home-as-up; a custom title becomes the bar's custom view.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(icon);
        }
    }

    public static void setEndIcon(ActionBar actionBar, boolean icon, Drawable drawable, View.OnClickListener listener) {
    }

    public static void setCustomTitle(ActionBar actionBar, View view) {
        if (actionBar != null && view != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(view);
        }
    }
}
