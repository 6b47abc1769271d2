/*
 * Handles a tap on a package cell for either of two screens. One constructor serves the package
 * screen and the other the upgrade screen, and the field for the other screen stays null. The
 * upgrade branch only records and checks the position. The package branch also records the package
 * id, tints the tapped cell and refreshes the pay button.
 */
package com.huawei.cloud.pay.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;

/** Selects the tapped package (only one whose status is not zero) and highlights it. */
final class PackageItemClickListener implements AdapterView.OnItemClickListener {
    final PackageInfoActivity activity;
    final CloudSpaceUpgradeActivity upgradeActivity;

    PackageItemClickListener(PackageInfoActivity activity) {
        this.activity = activity;
        this.upgradeActivity = null;
    }

    /** On the upgrade screen any package may be chosen; the action button buys it. */
    PackageItemClickListener(CloudSpaceUpgradeActivity upgradeActivity) {
        this.activity = null;
        this.upgradeActivity = upgradeActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The upgrade screen takes any position without a status check, tint or button update.
        if (upgradeActivity != null) {
            upgradeActivity.selectedPosition = position;
            upgradeActivity.packageGrid.setItemChecked(position, true);
            return;
        }
        // A package with status 0 cannot be chosen; the previous selection stays.
        if (activity.packageAdapter.getPackageAt(position).getStatus() == 0) {
            return;
        }
        activity.selectedPosition = position;
        // getUserId supplies the package id used as the selection.
        activity.selectedPackageId = activity.packageAdapter.getPackageAt(position).getUserId();
        activity.packageGrid.setItemChecked(position, true);
        // A highlight colour of 0 means no tint is applied.
        if (activity.highlightColor != 0) {
            // Clears the tint of every visible cell first, so only the tapped cell stays tinted.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getBackground() != null) {
                    child.getBackground().setColorFilter(null);
                }
            }
            if (view.getBackground() != null) {
                // SRC_ATOP draws the colour over the background's own pixels only.
                view.getBackground().setColorFilter(activity.highlightColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        // Runs after the new selection is stored, so the button reflects it.
        PackageInfoActivity.updatePayButtonState(activity);
    }
}
