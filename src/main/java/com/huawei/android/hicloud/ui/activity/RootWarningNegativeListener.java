/*
 * Dismisses the root warning and then finishes NewHiSyncSettingActivity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

/**
 * "Cancel" on the root warning leaves the app's main screen.
 */
final class RootWarningNegativeListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    RootWarningNegativeListener(NewHiSyncSettingActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before finish so the dialog does not outlive the activity's window.
        dialog.dismiss();
        this.activity.finish();
    }
}
