/*
 * Confirm handler for switching a module on. dialogConfirmed is set before applyModuleState runs,
 * so the close listeners do not uncheck the switch afterwards.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleEnableConfirmListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleEnableConfirmListener(ModuleOperateActivity moduleOperateActivity) {
        this.activity = moduleOperateActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dialogConfirmed = true;
        ModuleOperateActivity.applyModuleState(this.activity, true);
    }
}
