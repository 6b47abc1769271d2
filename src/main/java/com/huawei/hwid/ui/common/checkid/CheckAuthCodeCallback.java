/*
 * Handles the server's answer to a code check. On success it returns the activity's result bundle
 * as RESULT_OK, both through setResult and through CallbackHolder so SDK callers waiting there
 * also get it, and finishes. On failure it always ends through doCancel after the right message.
 */
package com.huawei.hwid.ui.common.checkid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.huawei.hwid.core.util.ResourceLoader;
import com.huawei.hwid.api.common.CallbackHolder;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * A correct code ends the check with RESULT_OK and the auth values; a wrong one is told to the
 * user and the check ends as cancelled.
 */
final class CheckAuthCodeCallback extends RequestCallback {
    final CheckIdentityActivity owner;

    CheckAuthCodeCallback(CheckIdentityActivity activity, Context context) {
        super(activity, context);
        this.owner = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        Intent data = new Intent();
        // The returned values come from buildResultBundle only; nothing from the server's bundle
        // is added here.
        data.putExtras(owner.buildResultBundle());
        owner.setResult(Activity.RESULT_OK, data);
        CallbackHolder.onResult(Activity.RESULT_OK, data);
        owner.finish();
    }

    @Override
    public void onFail(Bundle bundle) {
        super.onFail(bundle);
        // Only a request that reached the server gets the wrong-code toast. A false or absent flag
        // already produced the no-network toast in super.onFail, so only one message appears.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            ToastHelper.showToast(owner, owner.getString(ResourceLoader.getStringId(owner, "CS_incorrect_verificode")), Toast.LENGTH_SHORT);
        }
        owner.doCancel();
    }
}
