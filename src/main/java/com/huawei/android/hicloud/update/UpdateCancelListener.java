/*
 * Handles the negative button of the update prompt. Declining changes no state and starts no
 * download; the dialog closes itself.
 */
package com.huawei.android.hicloud.update;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateCancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
