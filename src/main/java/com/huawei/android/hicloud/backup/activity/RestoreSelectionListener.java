/*
 * Forwards each selection change from the list adapter to RestoreActivity.updateSelectedCount.
 * This keeps the activity's count in step with the adapter.
 */
package com.huawei.android.hicloud.backup.activity;

import com.huawei.android.hicloud.backup.uiadapter.BkReCommDataListViewAdapter$OnSelectionChangeListener;

final class RestoreSelectionListener implements BkReCommDataListViewAdapter$OnSelectionChangeListener {
    final RestoreActivity activity;

    RestoreSelectionListener(RestoreActivity restoreActivity) {
        this.activity = restoreActivity;
    }

    @Override
    public final void onSelectionChanged() {
        this.activity.updateSelectedCount();
    }
}
