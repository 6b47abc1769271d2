/*
 * Confirm-button handler for the sync dialog. It reports option -1, then, when the network is up,
 * logs an event, dismisses the dialog, saves the sync type and routes on it; when offline it shows
 * a network alert instead.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.sync.report.EventReporter;
import com.huawei.android.hicloud.util.HiCloudUtil;

final class SyncConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;
    private final boolean syncContacts;

    SyncConfirmListener(SyncCustomDialog dialog, boolean clearChecked, boolean syncContacts) {
        this.dialog = dialog;
        this.clearChecked = clearChecked;
        this.syncContacts = syncContacts;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Reported before the network check, so it fires online and offline alike.
        dialog.dialogEven.onOptionSelected(-1);
        if (HiCloudUtil.isNetworkStateConnected(dialog.context)) {
            EventReporter.reportEvent(dialog.context.getApplicationContext(), "ck_mandata_btn");
            if (dialog.syncDialog != null) {
                dialog.syncDialog.dismiss();
                SyncCustomDialog.clearSyncDialog(dialog);
            }
            // commit writes before returning, so the type is stored before the routing below runs.
            if (dialog.syncPrefs != null)
                dialog.syncPrefs.edit().putInt("last_sync_type", dialog.syncType).commit();
            // Types 0 and 3 pass clearChecked straight to the listener; any other type shows the
            // cloud-data alert with it.
            if (dialog.syncType == 0 || dialog.syncType == 3)
                dialog.dialogEven.onCheckStateChanged(clearChecked);
            else
                SyncCustomDialog.showCloudDataFailAlert(dialog, clearChecked);
            if (syncContacts) {
                BackupSettings backupSettings = BackupSettings.getInstance(dialog.context);
                if (backupSettings != null)
                    backupSettings.saveBoolean("synccontactkey", true);
            }
        } else {
            SyncCustomDialog.showNetworkAlert(dialog, dialog.context);
            // Offline, the sync box is unchecked when clearChecked is set, and no preference or
            // contact flag is saved.
            if (clearChecked)
                dialog.syncCheckBox.setChecked(false);
        }
    }
}
