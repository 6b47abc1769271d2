/*
 * Handles "get code" by requesting a new code only while sendEnabled is set, which
 * GetAuthCodeCallback clears for 60 s after each sent code.
 */
package com.huawei.hwid.ui.common.checkid;

import android.view.View;

/**
 * "Get code": asks for a new auth code unless one was asked for less than a minute ago.
 */
final class RetrieveClickListener implements View.OnClickListener {
    final CheckIdentityActivity activity;

    RetrieveClickListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.sendEnabled) {
            activity.requestAuthCode();
        }
    }
}
