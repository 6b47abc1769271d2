/*
 * Handles the account service's reply to QueryServerInfoActivity's user info request: it either
 * stores a country code and starts queryModuleInfo, or sends 19 to the activity's handler.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * The account's user info, asked for when no country code is stored: its country code ("countryCode",
 * or "nationalCode" inside "userInfo") is stored with the account and the module query runs;
 * without one, or on an error, the query view offers a retry (message 19).
 */
final class UserInfoCallback implements CloudRequestHandler {
    final QueryServerInfoActivity activity;

    UserInfoCallback(QueryServerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        // A null bundle leaves countryCode null and ends in message 19.
        String countryCode = bundle == null ? null : bundle.getString("countryCode");
        // The nested userInfo bundle is tried only when the top-level code is empty.
        if (TextUtils.isEmpty(countryCode) && bundle != null && bundle.getBundle("userInfo") != null) {
            countryCode = bundle.getBundle("userInfo").getString("nationalCode");
        }
        if (TextUtils.isEmpty(countryCode)) {
            this.activity.handler.sendEmptyMessage(19);
            return;
        }
        // Mode 0 is MODE_PRIVATE; commit writes the code before queryModuleInfo starts.
        this.activity.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit()
                .putString("AccountInfocountryCode", countryCode).commit();
        this.activity.queryModuleInfo();
    }

    @Override
    public final void onError(ErrorStatus status) {
        LogUtil.e("QueryServerInfoActivity", "getUserInfo error " + status.getErrorCode());
        // An error takes the same path as a missing country code.
        this.activity.handler.sendEmptyMessage(19);
    }
}
