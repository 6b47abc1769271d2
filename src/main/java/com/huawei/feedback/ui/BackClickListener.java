/*
 * Click handler for the custom bar's back area. It reads the bar's listener field at click time,
 * so a listener set after this handler was created still takes effect.
 */
package com.huawei.feedback.ui;

import android.app.Activity;
import android.view.View;

/** The back area of the custom action bar: tells its listener, or closes the screen when it has none. */
final class BackClickListener implements View.OnClickListener {
    private final CustomActionBar actionBar;

    BackClickListener(CustomActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the screen is closed only when the bar's context is an Activity; with
        // any other context the tap does nothing.
        if (actionBar.listener != null) {
            actionBar.listener.onBackClicked();
        } else if (actionBar.getContext() instanceof Activity) {
            ((Activity) actionBar.getContext()).finish();
        }
    }
}
