/*
 * Receives the result of the cloud password check for the sync settings activity. A finished
 * request opens the account error dialog, whatever the bundle holds, while an error is only logged
 * at debug level.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CheckPasswordHandler implements CloudRequestHandler {
    final NewHiSyncSettingActivity activity;

    CheckPasswordHandler(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        activity.showAccountErrorDialog();
    }

    @Override
    public final void onError(ErrorStatus status) {
        // The status is concatenated into the message only when debug logging is enabled.
        if (com.huawei.android.hicloud.util.HiSyncLog.isLoggable(Log.DEBUG)) {
            com.huawei.android.hicloud.util.HiSyncLog.debug("NewHiSyncActivity",
                    " checkHwIDPassword error" + status);
        }
    }
}
