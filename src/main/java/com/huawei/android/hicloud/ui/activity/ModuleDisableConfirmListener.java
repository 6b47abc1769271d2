/*
 * Confirm handler for switching a module off. It sets dialogConfirmed first so the cancel and
 * dismiss listeners leave the switch alone, then applies the off state.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleDisableConfirmListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleDisableConfirmListener(ModuleOperateActivity moduleOperateActivity) {
        this.activity = moduleOperateActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dialogConfirmed = true;
        ModuleOperateActivity.applyModuleState(this.activity, false);
    }
}
