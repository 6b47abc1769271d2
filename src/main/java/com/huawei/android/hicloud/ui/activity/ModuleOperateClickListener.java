/*
 * A dialog click listener for the module operation activity whose onClick takes no action for any
 * button.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ModuleOperateClickListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;

    ModuleOperateClickListener(ModuleOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
