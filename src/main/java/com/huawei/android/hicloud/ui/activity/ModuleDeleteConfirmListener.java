/*
 * Confirm handler for deleting a module's cloud backup. It asks the activity for the record's
 * backup key and sends a removal request through the bound backup service, with the activity's
 * messenger to carry replies. It then shows a toast and marks the record DELETING.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.Toast;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncRecord;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;

final class ModuleDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;
    private final SyncRecord module;

    ModuleDeleteConfirmListener(ModuleOperateActivity moduleOperateActivity, SyncRecord syncRecord) {
        this.activity = moduleOperateActivity;
        this.module = syncRecord;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (!HiCloudUtil.isNetworkStateConnected(this.activity.context)) {
            this.activity.showNetworkAlert(this.activity.context);
        }
        try {
            String backupKey = this.activity.getBackupKey(this.module);
            // The toast and the DELETING status come after this remote call. If it throws a
            // RemoteException, both are skipped, the error is only logged, and the record keeps
            // its earlier status.
            this.activity.backupService.rmBackupInfo(this.activity.messenger, backupKey, this.activity.moduleName);
            Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.delete_notification_prompt), Toast.LENGTH_SHORT).show();
            this.module.setKind(ModuleStatus.DELETING);
            this.activity.adapter.notifyDataSetChanged();
        } catch (RemoteException e) {
            HiSyncLog.error(ModuleOperateActivity.TAG, "mBackupService" + e.toString());
        }
    }

}
