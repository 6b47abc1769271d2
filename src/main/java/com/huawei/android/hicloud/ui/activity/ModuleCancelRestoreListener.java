/*
 * Dialog button handler that cancels a pending restore for one module. It acts only when the
 * record reports isSkipped, and any other record is left untouched.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.hisync.model.ModuleStatus;
import com.huawei.android.hicloud.hisync.model.SyncRecord;

final class ModuleCancelRestoreListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;
    private final SyncRecord module;

    ModuleCancelRestoreListener(ModuleOperateActivity moduleOperateActivity, SyncRecord syncRecord) {
        this.activity = moduleOperateActivity;
        this.module = syncRecord;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The record is marked CANCLE and the adapter is refreshed so the row redraws, then a
        // short toast is shown. Last, the restore flag keyed by the module name plus "_restore" is
        // removed; a module name of contact gives contact_restore, and a null name gives
        // null_restore.
        if (this.module.isSkipped()) {
            this.module.setKind(ModuleStatus.CANCLE);
            this.activity.adapter.notifyDataSetChanged();
            Toast.makeText(this.activity.context, this.activity.context.getString(R.string.cancel_backup_prompt), Toast.LENGTH_SHORT).show();
            ModuleOperateActivity.removeRestoreFlag(new StringBuilder(String.valueOf(this.activity.moduleName)).append("_restore").toString());
        }
    }
}
