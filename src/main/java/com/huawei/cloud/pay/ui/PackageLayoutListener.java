/*
 * After every layout of the package grid, runs the default package selection and then refreshes
 * the pay button.
 */
package com.huawei.cloud.pay.ui;

import android.view.ViewTreeObserver;

/** After each layout of the grid, selects the default package and sets the pay button. */
final class PackageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PackageInfoActivity activity;

    PackageLayoutListener(PackageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        PackageInfoActivity.selectDefaultPackage(activity);
        // Called after the default selection step, so the button state reflects that step's
        // result.
        PackageInfoActivity.updatePayButtonState(activity);
    }
}
