/*
 * Re-applies the upgrade screen's selected package to its grid after every layout pass.
 */
package com.huawei.cloud.pay.ui;

import android.view.ViewTreeObserver;

/** Keeps the chosen package checked when the upgrade screen's grid is laid out again. */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CloudSpaceUpgradeActivity activity;

    GlobalLayoutListener(CloudSpaceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int position = activity.selectedPosition;
        // The range check skips -1 or a position past a list that has shrunk; an item already
        // checked is left as it is.
        if (position >= 0 && position < activity.packageGrid.getCount()
                && !activity.packageGrid.isItemChecked(position)) {
            activity.packageGrid.setItemChecked(position, true);
        }
    }
}
