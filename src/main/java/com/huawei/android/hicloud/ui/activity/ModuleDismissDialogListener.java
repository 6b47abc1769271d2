/*
 * Dismiss handler for a module switch dialog that unchecks the switch unless dialogConfirmed is
 * true. Dismissal follows every way the dialog closes, including a confirm click, so the flag is
 * what keeps a confirmed choice.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class ModuleDismissDialogListener implements DialogInterface.OnDismissListener {
    final ModuleOperateActivity activity;
    private final CompoundButton button;

    ModuleDismissDialogListener(ModuleOperateActivity moduleOperateActivity, CompoundButton compoundButton) {
        this.activity = moduleOperateActivity;
        this.button = compoundButton;
    }

    public final void onDismiss(DialogInterface dialog) {
        if (!this.activity.dialogConfirmed) {
            this.button.setChecked(false);
        }
    }
}
