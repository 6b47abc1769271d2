/*
 * Holds the views given at construction, and each activate call hides the platform bar, then shows
 * the custom bar and its layout. setOrientation repeats exactly those steps, whatever orientation
 * it is given.
 */
package com.huawei.feedback.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Puts the screen's custom action bar in place of the platform one, and again after a rotation,
 * when the platform may show its own bar anew.
 */
final class ActionBarHelper {
    private final View actionBarLayout;
    private final CustomActionBar customActionBar;
    private final ActionBar actionBar;

    ActionBarHelper(Activity activity, View actionBarLayout, CustomActionBar customActionBar, ActionBar actionBar) {
        this.actionBarLayout = actionBarLayout;
        this.customActionBar = customActionBar;
        this.actionBar = actionBar;
    }

    void activate() {
        // The platform bar is hidden first; either custom view may be null and is then skipped,
        // leaving only the hide.
        actionBar.hide();
        if (actionBarLayout != null) {
            actionBarLayout.setVisibility(View.VISIBLE);
        }
        if (customActionBar != null) {
            customActionBar.setVisibility(View.VISIBLE);
        }
    }

    void setOrientation(int orientation) {
        activate();
    }
}
