/*
 * Button handler that applies the module's off state through applyModuleState. Unlike the confirm
 * listeners, it does not set dialogConfirmed.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleSyncOkListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleSyncOkListener(ModuleOperateActivity moduleOperateActivity) {
        this.activity = moduleOperateActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ModuleOperateActivity.applyModuleState(this.activity, false);
    }

}
