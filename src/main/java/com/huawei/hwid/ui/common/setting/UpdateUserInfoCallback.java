/*
 * Success handler for the user info update. The flag is fixed when the callback is built and
 * decides whether saving goes on or ends here.
 */
package com.huawei.hwid.ui.common.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * After the user info is saved the saved values count as unchanged; with flag 13 the device info
 * is saved next, otherwise the screen closes with RESULT_OK.
 */
final class UpdateUserInfoCallback extends PimRequestCallback {
    private final int flag;

    UpdateUserInfoCallback(PIMSettings settings, Context context, int flag) {
        super(settings, context);
        this.flag = flag;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // The saved fields now point to the working objects themselves, not to copies.
        settings.savedUserInfo = settings.workingUserInfo;
        settings.savedAccountInfo = settings.workingAccountInfo;
        // The result is set before the branch, so RESULT_OK holds even when the device update
        // follows.
        settings.setResult(Activity.RESULT_OK);
        // With 13, submitChanges continues the save instead of finishing.
        if (flag == 13) {
            settings.submitChanges();
        } else {
            settings.finish();
        }
    }
}
