/*
 * On the activity's first start, this layout listener fixes a ListView's height to the summed
 * heights of its laid-out child rows plus the dividers between them.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

final class ListHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseActivity activity;
    private final ListView listView;

    ListHeightAdjuster(BaseActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    public final void onGlobalLayout() {
        if (this.activity.firstStart) {
            // removeOnGlobalListener is called before resizing, since the setLayoutParams call
            // below requests another layout pass, and each such pass fires global-layout listeners
            // again.
            this.activity.removeOnGlobalListener();
            if (this.listView != null) {
                // Size the list to the sum of its rows and dividers so it does not scroll on its own.
                int totalHeight = 0;
                int listViewItemCount = this.listView.getChildCount();
                for (int i = 0; i < listViewItemCount; i++) {
                    totalHeight += this.listView.getChildAt(i).getHeight();
                }
                int dividerHeight = this.listView.getDividerHeight();
                // There is one divider fewer than rows. Example: three rows of 100 px with a 2 px
                // divider give 300 + 2 * 2 = 304 px. Only attached children are counted.
                int totalDividersHeight = dividerHeight * (listViewItemCount - 1);
                ViewGroup.LayoutParams params = this.listView.getLayoutParams();
                params.height = totalHeight + totalDividersHeight;
                this.listView.setLayoutParams(params);
                this.listView.setFocusable(false);
            }
        }
    }
}
