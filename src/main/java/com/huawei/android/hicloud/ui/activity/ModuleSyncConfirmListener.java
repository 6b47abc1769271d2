/*
 * Confirm handler that starts a sync of the one SyncRecord it was built with, by passing that
 * record to the activity's syncModule. The button index of the click is not used.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.hisync.model.SyncRecord;

final class ModuleSyncConfirmListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;
    private final SyncRecord module;

    ModuleSyncConfirmListener(ModuleOperateActivity moduleOperateActivity, SyncRecord syncRecord) {
        this.activity = moduleOperateActivity;
        this.module = syncRecord;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.syncModule(this.module);
    }
}
