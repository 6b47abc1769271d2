/*
 * Starts a contact sync from a dialog button. With autoClick, it first stores sync_contact as true
 * through SettingManager and calls syncSwitchChanged, so the setting is on before showSyncingState
 * and onSyncStarted run. SyncContactConfirmListener repeats this sequence for modes 0 and 3.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.hisync.util.SettingManager;

final class SyncContactStartListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;
    private final boolean autoClick;

    SyncContactStartListener(SyncContactActivity syncContactActivity, boolean autoClick) {
        this.activity = syncContactActivity;
        this.autoClick = autoClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.autoClick) {
            SettingManager.setBooleanValue(this.activity, "sync_contact", true);
            this.activity.syncSwitchChanged();
        }
        this.activity.showSyncingState();
        SyncContactActivity.onSyncStarted(this.activity);
    }
}
