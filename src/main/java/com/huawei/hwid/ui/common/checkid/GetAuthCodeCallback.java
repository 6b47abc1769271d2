/*
 * Handles a sent code. It blocks "get code" through sendEnabled and the button, schedules
 * re-enabling on the activity's handler, and toasts where the code went. Failures use the base
 * handling.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.util.ResourceLoader;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * A sent code disables "get code" for 60 seconds and tells the user where it went.
 */
final class GetAuthCodeCallback extends RequestCallback {
    /**
     * Resend lock in milliseconds: a code sent at time t allows the next request from t + 60000.
     */
    static final long RESEND_INTERVAL = 60000L;

    final CheckIdentityActivity owner;

    private final boolean byPhone;

    GetAuthCodeCallback(CheckIdentityActivity activity, Context context, boolean byPhone) {
        super(activity, context);
        this.owner = activity;
        this.byPhone = byPhone;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // sendEnabled is what RetrieveClickListener checks, so clicks are refused even if the
        // button stays clickable.
        owner.sendEnabled = false;
        owner.lastRequestTime = System.currentTimeMillis();
        if (owner.retrieveButton != null) {
            owner.retrieveButton.setEnabled(false);
        }
        // The unlock is posted on the activity's handler; the button null check repeats because
        // the view may be gone 60 s later.
        owner.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.sendEnabled = true;
                if (owner.retrieveButton != null) {
                    owner.retrieveButton.setEnabled(true);
                }
            }
        }, RESEND_INTERVAL);
        // The string resource is formatted with accountDisplay, so the toast names the phone or
        // email the code went to.
        ToastHelper.showToast(owner, owner.getString(ResourceLoader.getStringId(owner,
                byPhone ? "CS_sms_code_sent" : "CS_email_code_sent"), owner.accountDisplay), 0);
    }
}
