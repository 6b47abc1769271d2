/*
 * Reacts to the dialog being cancelled by setting the given compound button back to checked and
 * then cancelling the dialog.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

final class CheckBoxCancelListener implements DialogInterface.OnCancelListener {
    final ModuleOperateActivity activity;
    private final CompoundButton button;

    CheckBoxCancelListener(ModuleOperateActivity activity, CompoundButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A null dialog is skipped, and the button state stays as it was.
        if (dialog != null) {
            this.button.setChecked(true);
            dialog.cancel();
        }
    }
}
