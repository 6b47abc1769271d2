package com.huawei.android.hicloud.ui.uiextend;

import android.content.DialogInterface;

import com.huawei.android.hicloud.backup.logic.BackupSettings;
import com.huawei.android.hicloud.sync.report.EventReporter;
import com.huawei.android.hicloud.util.HiCloudUtil;

final class SyncConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final boolean clearChecked;
    private final boolean syncContacts;

    SyncConfirmListener(SyncCustomDialog synccustomdialog, boolean flag, boolean flag1) {
        dialog = synccustomdialog;
        clearChecked = flag;
        syncContacts = flag1;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The -1 result is reported first, even when offline.
        dialog.callback.onResult(-1);
        if (HiCloudUtil.isNetworkAvailable(dialog.context)) {
            EventReporter.reportEvent(dialog.context.getApplicationContext(), "ck_mandata_btn");
            if (SyncCustomDialog.dialog != null) {
                SyncCustomDialog.dialog.dismiss();
                SyncCustomDialog.access$2000();
            }
            // last_sync_type is saved only when online. commit() writes synchronously.
            if (dialog.preferences != null)
                dialog.preferences.edit().putInt("last_sync_type", dialog.mode).commit();
            // Modes 0 and 3 go straight to the callback. Every other mode takes the dialog's own
            // path.
            if (dialog.mode == 0 || dialog.mode == 3)
                dialog.callback.onSyncConfirmed(clearChecked);
            else
                SyncCustomDialog.access$2400(dialog, clearChecked);
            if (syncContacts) {
                BackupSettings backupsettings = BackupSettings.getInstance(dialog.context);
                if (backupsettings != null)
                    backupsettings.putBoolean("synccontactkey", true);
            }
        } else {
            // Offline, the dialog stays open. With clearChecked set, syncCheckBox must be non-null
            // here.
            SyncCustomDialog.access$2500(dialog, dialog.context);
            if (clearChecked)
                dialog.syncCheckBox.setChecked(false);
        }
    }
}
