/*
 * Success handler for the device name update. Failures, including an expired token, are handled by
 * PimRequestCallback.
 */
package com.huawei.hwid.ui.common.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * After the device name is saved the screen closes with RESULT_OK.
 */
final class UpdateDeviceInfoCallback extends PimRequestCallback {
    UpdateDeviceInfoCallback(PIMSettings settings, Context context) {
        super(settings, context);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // This copies the reference, so both fields now point to the same device info object.
        settings.savedDeviceInfo = settings.workingDeviceInfo;
        settings.setResult(Activity.RESULT_OK);
        settings.finish();
    }
}
