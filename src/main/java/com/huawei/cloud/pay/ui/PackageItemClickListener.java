package com.huawei.cloud.pay.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;

/** Selects the tapped package (only one whose status is not zero) and highlights it. */
final class PackageItemClickListener implements AdapterView.OnItemClickListener {
    final PackageInfoActivity activity;

    PackageItemClickListener(PackageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.packageAdapter.getPackageAt(position).getStatus() == 0) {
            return;
        }
        activity.selectedPosition = position;
        activity.selectedPackageId = activity.packageAdapter.getPackageAt(position).getUserId();
        activity.packageGrid.setItemChecked(position, true);
        if (activity.highlightColor != 0) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getBackground() != null) {
                    child.getBackground().setColorFilter(null);
                }
            }
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(activity.highlightColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
        PackageInfoActivity.updatePayButtonState(activity);
    }
}
