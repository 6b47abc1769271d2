/*
 * On a dialog click, asks the account manager to deregister push if unused, then sends an exit
 * action through the local broadcast manager, so only receivers registered inside this app process
 * get it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class NewHiSyncExitListener implements DialogInterface.OnClickListener {
    final NewHiSyncSettingActivity activity;

    NewHiSyncExitListener(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        com.huawei.android.hicloud.common.account.HiSyncAccountManager accountManager =
                new com.huawei.android.hicloud.common.account.HiSyncAccountManager(activity.activity);
        accountManager.deregisterPushIfUnused(activity.activity, false);
        // The broadcast is sent after deregistration has been requested, in that fixed order.
        Intent intent = new Intent("com.huawei.hicloud.intent.EXIT");
        android.support.v4.content.LocalBroadcastManager
                .getInstance(activity.activity)
                .sendBroadcast(intent);
    }
}
