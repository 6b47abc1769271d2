package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncCalendarConfirmListener implements DialogInterface.OnClickListener {
    final SyncCalendarActivity activity;

    SyncCalendarConfirmListener(SyncCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The click only delegates to checkPassword, whatever button index is passed.
        SyncCalendarActivity.checkPassword(activity);
    }
}
