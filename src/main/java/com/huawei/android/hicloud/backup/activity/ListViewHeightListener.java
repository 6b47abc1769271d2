/*
 * Resizes a ListView to the height of its currently laid-out rows. It does this once, on the first
 * global layout after BaseActivity sets unbindPending.
 */
package com.huawei.android.hicloud.backup.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

final class ListViewHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseActivity activity;
    private final ListView listView;

    ListViewHeightListener(BaseActivity baseActivity, ListView listView) {
        this.activity = baseActivity;
        this.listView = listView;
    }

    // Sizes the list to the summed height of its children and dividers
    @Override
    public final void onGlobalLayout() {
        if (this.activity.unbindPending) {
            // The flag is cleared before measuring, so later layout passes, including the one
            // setLayoutParams below triggers, skip the resize.
            this.activity.unbindPending = false;
            if (this.listView != null) {
                int childCount = this.listView.getChildCount();
                int height = 0;
                for (int i = 0; i < childCount; i++) {
                    height += this.listView.getChildAt(i).getHeight();
                }
                // Example: three rows of 50 px and a 2 px divider give 150 + 2 × 2 = 154 px.
                height = (this.listView.getDividerHeight() * (childCount - 1)) + height;
                ViewGroup.LayoutParams layoutParams = this.listView.getLayoutParams();
                layoutParams.height = height;
                this.listView.setLayoutParams(layoutParams);
                this.listView.setFocusable(false);
            }
        }
    }
}
