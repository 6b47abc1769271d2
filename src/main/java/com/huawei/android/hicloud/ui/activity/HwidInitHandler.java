/*
 * Handles the outcome of the hwid init request for the sync settings activity. Success with a
 * non-null bundle opens account settings, while an error logs its code and reason and then shows a
 * short toast.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class HwidInitHandler implements CloudRequestHandler {
    final NewHiSyncSettingActivity activity;

    HwidInitHandler(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        if (bundle != null) {
            com.huawei.android.hicloud.util.BackupUtils.jumpToAccountSettings(activity);
        }
    }

    @Override
    public final void onError(ErrorStatus status) {
        com.huawei.android.hicloud.util.HiSyncLog.error("NewHiSyncActivity", "hwid initial onError, ErrorCode: "
                + status.getErrorCode() + ", ErrorReason: " + status.getErrorReason());
        // The toast uses the settings activity's activity field as its context and a string
        // resource as its text.
        Toast.makeText(activity.activity, activity.getString(2131428094), Toast.LENGTH_SHORT).show();
    }
}
