/*
 * Bridges the list adapter's selection-change callback to RestoreListViewActivity. It calls
 * updateSelectedSize each time the adapter reports a selection change.
 */
package com.huawei.android.hicloud.backup.activity;

import com.huawei.android.hicloud.backup.uiadapter.BkReCommDataListViewAdapter$OnSelectionChangeListener;

final class RestoreListViewSelectionListener implements BkReCommDataListViewAdapter$OnSelectionChangeListener {
    final RestoreListViewActivity activity;

    RestoreListViewSelectionListener(RestoreListViewActivity restoreListViewActivity) {
        this.activity = restoreListViewActivity;
    }

    @Override
    public final void onSelectionChanged() {
        this.activity.updateSelectedSize();
    }
}
