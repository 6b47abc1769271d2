/*
 * Listens for two local sync broadcasts and hands them to the owning SyncContactActivity. A
 * DELETENUM action resets that screen's sync view and shows its cloud data alert. A
 * NOANCHORAUTOBTNOPEN action opens its sync dialog.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncContactActivity$GetSyncStateReceiver extends BroadcastReceiver {
    final SyncContactActivity activity;

    public SyncContactActivity$GetSyncStateReceiver(SyncContactActivity syncContactActivity) {
        activity = syncContactActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if ("com.huawei.android.hicloud.intent.DELETENUM".equals(action)) {
                activity.resetSyncView();
                activity.showCloudDataFailAlert();
            } else if ("com.huawei.android.hicloud.intent.NOANCHORAUTOBTNOPEN".equals(action)
                    && (activity.syncDialog == null || !activity.syncDialog.isDialogShowing())) {
                // The dialog is opened only when no sync dialog exists or the current one is not
                // showing, so repeated broadcasts do not stack dialogs.
                activity.showSyncDialog(false, true, false);
            }
        }
    }
}
