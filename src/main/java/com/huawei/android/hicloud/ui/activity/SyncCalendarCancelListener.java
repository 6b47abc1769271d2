/*
 * Cancels the calendar sync dialog on any button click, skipping a null dialog so nothing is
 * called on it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncCalendarCancelListener implements DialogInterface.OnClickListener {
    final SyncCalendarActivity activity;

    SyncCalendarCancelListener(SyncCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
