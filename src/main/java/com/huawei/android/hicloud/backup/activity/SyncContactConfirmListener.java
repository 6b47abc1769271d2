/*
 * Applies the sync mode chosen in SyncContactActivity's selection dialog. After clearing the
 * pending state, it proceeds only with a Wi-Fi or mobile connection. It then closes the dialog,
 * saves selectedMode as last_sync_type, and either starts syncing directly for modes 0 and 3 or
 * hands other modes to startSyncForMode. Without a connection it shows the network alert and, when
 * autoClick is set, turns the switch back off.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

final class SyncContactConfirmListener implements DialogInterface.OnClickListener {
    final SyncContactActivity activity;
    private final boolean autoClick;

    SyncContactConfirmListener(SyncContactActivity syncContactActivity, boolean autoClick) {
        this.activity = syncContactActivity;
        this.autoClick = autoClick;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SyncContactActivity.clearPendingSync(this.activity);
        if (AppInfoUtil.isWifiOrMobileConnected(this.activity)) {
            if (this.activity.selectDialog != null) {
                this.activity.selectDialog.dismiss();
                SyncContactActivity.resetSelectDialog(this.activity);
            }
            if (this.activity.syncPrefs != null) {
                // commit writes synchronously, so the chosen mode is stored before any sync
                // starts.
                this.activity.syncPrefs.edit().putInt("last_sync_type", this.activity.selectedMode).commit();
            }
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SyncContactActivity", "user click currentModel = " + this.activity.selectedMode + ", isAutoClick = " + this.autoClick);
            }
            if (this.activity.selectedMode == 0 || this.activity.selectedMode == 3) {
                // With autoClick, the sync_contact setting is turned on and syncSwitchChanged runs
                // before the syncing state is shown.
                if (this.autoClick) {
                    SettingManager.setBooleanValue(this.activity, "sync_contact", true);
                    this.activity.syncSwitchChanged();
                }
                this.activity.showSyncingState();
                SyncContactActivity.onSyncStarted(this.activity);
            } else {
                SyncContactActivity.startSyncForMode(this.activity, this.autoClick);
            }
            // This runs for every mode once a connected choice is made.
            SyncContactActivity.onSyncChoiceDone(this.activity);
            return;
        }
        this.activity.showNetworkAlert(this.activity);
        if (this.autoClick) {
            this.activity.syncSwitch.setChecked(false);
        }
    }
}
