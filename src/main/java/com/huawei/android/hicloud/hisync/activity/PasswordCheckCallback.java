/*
 * Result callback for the account password check on the settings screen. Success opens the logout
 * dialog, so logout is offered only after the check passes; an error only writes a debug log when
 * debug logging is enabled.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.os.Bundle;
import android.util.Log;

import com.huawei.account.ResultCallback;
import com.huawei.android.util.HiSyncLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class PasswordCheckCallback implements ResultCallback {
    final NewHiSyncSettingActivity activity;

    PasswordCheckCallback(NewHiSyncSettingActivity newHiSyncSettingActivity) {
        this.activity = newHiSyncSettingActivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        this.activity.showLogoutDialog();
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("NewHiSyncActivity", " checkHwIDPassword error" + errorStatus);
        }
    }
}
