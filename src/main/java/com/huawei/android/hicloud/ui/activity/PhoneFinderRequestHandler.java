/*
 * Handles a cloud request result for the phone finder activity. On finish it refreshes the third
 * account from the activity's account id and name and then closes the finder; on error it calls
 * initSwitch.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class PhoneFinderRequestHandler implements CloudRequestHandler {
    final PhoneFinderActivity activity;

    PhoneFinderRequestHandler(PhoneFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(Bundle bundle) {
        com.huawei.android.hicloud.util.HiCloudUtil.refreshThirdAccount(activity, activity.accountId,
                activity.accountName);
        activity.closeFinder();
    }

    @Override
    public final void onError(ErrorStatus status) {
        activity.initSwitch();
    }
}
