/*
 * Base result handler for the PIMSettings requests. Every failure re-enables the screen's
 * controls. An expired-token failure hides the progress dialog and calls sendTgcRequest instead of
 * the normal error handling. Subclasses add their success handling and rely on this onFail for
 * everything else.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.ui.common.RequestCallback;

/**
 * Shared failure handling of the PIMSettings requests: the controls come back, and an expired
 * token (70002015/70002016) asks for a new ticket instead of an error.
 */
class PimRequestCallback extends RequestCallback {
    final PIMSettings settings;

    PimRequestCallback(PIMSettings settings, Context context) {
        super(settings, context);
        this.settings = settings;
    }

    /**
     * Returns false when isRequestSuccess is absent or false, or when the bundle has no
     * requestError.
     */
    static boolean isTokenInvalid(Bundle bundle) {
        ErrorStatus errorStatus = bundle.getParcelable("requestError");
        return bundle.getBoolean("isRequestSuccess", false) && errorStatus != null
                && (errorStatus.getErrorCode() == 70002015 || errorStatus.getErrorCode() == 70002016);
    }

    @Override
    public void onFail(Bundle bundle) {
        // This runs before the branch, so the controls come back on both paths.
        settings.setOperationEnabled(true);
        if (isTokenInvalid(bundle)) {
            settings.hideProgressDialog();
            PIMSettings.sendTgcRequest(settings);
            return;
        }
        super.onFail(bundle);
    }
}
