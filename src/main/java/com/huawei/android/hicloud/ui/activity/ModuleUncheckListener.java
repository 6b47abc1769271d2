/*
 * Button handler that puts the switch it was built with back to unchecked, whichever button was
 * pressed. It does not touch dialogConfirmed or call into the activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class ModuleUncheckListener implements DialogInterface.OnClickListener {
    final ModuleOperateActivity activity;
    private final CompoundButton button;

    ModuleUncheckListener(ModuleOperateActivity moduleOperateActivity, CompoundButton compoundButton) {
        this.activity = moduleOperateActivity;
        this.button = compoundButton;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.button.setChecked(false);
    }
}
