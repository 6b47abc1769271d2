/*
 * Reacts to every system UI visibility change by calling the activity's hideSystemBars, without
 * looking at which bars the reported visibility says are shown.
 */
package com.huawei.android.hicloud.ui.startupGuide;

import android.view.View;

/**
 * Hides the system bars again whenever they come back during the startup guide.
 */
final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ServiceSwitchActivity activity;

    SystemUiVisibilityListener(ServiceSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        this.activity.hideSystemBars();
    }
}
