/*
 * Cancel handler for a module switch dialog. While the activity's dialogConfirmed flag is still
 * false, meaning no confirm button has set it, the switch is put back to unchecked; after a
 * confirm, the switch is left as it is.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class ModuleCancelDialogListener implements DialogInterface.OnCancelListener {
    final ModuleOperateActivity activity;
    private final CompoundButton button;

    ModuleCancelDialogListener(ModuleOperateActivity moduleOperateActivity, CompoundButton compoundButton) {
        this.activity = moduleOperateActivity;
        this.button = compoundButton;
    }

    public final void onCancel(DialogInterface dialog) {
        if (!this.activity.dialogConfirmed) {
            this.button.setChecked(false);
        }
    }
}
