/*
 * Handles the cloud request result for the calendar sync screen. On finish it refreshes the third
 * account from the activity's account id and name, then posts message 12326 so the UI handler
 * shows a progress dialog and drops the calendar data.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class SyncCalendarRequestHandler implements CloudRequestHandler {
    final SyncCalendarActivity activity;

    SyncCalendarRequestHandler(SyncCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        // After the account refresh, message 12326 is posted to uiHandler. onError does nothing and
        // posts no message.
        com.huawei.android.hicloud.util.HiCloudUtil.refreshThirdAccount(activity, activity.hwAccountId,
                activity.accountName);
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 12326;
        activity.uiHandler.sendMessage(msg);
    }

    @Override
    public final void onError(ErrorStatus status) {
    }
}
