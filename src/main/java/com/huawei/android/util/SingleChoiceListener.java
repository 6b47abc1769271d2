/*
 * Stores the index of the tapped list option in AutoBackupDialog.selectedOption, which
 * PositiveClickListener reads later. Tapping an option saves nothing until the positive button is
 * pressed.
 */
package com.huawei.android.util;

import android.content.DialogInterface;

final class SingleChoiceListener implements DialogInterface.OnClickListener {
    final AutoBackupDialog autoBackupDialog;

    SingleChoiceListener(AutoBackupDialog autoBackupDialog) {
        this.autoBackupDialog = autoBackupDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.autoBackupDialog.selectedOption = which;
    }
}
