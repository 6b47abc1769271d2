/*
 * Broadcast receiver that handles one logout outcome per instance: it flags a bundle and hands it
 * to HwIdLoginState.handleLogout, latches itself as done, then finishes the logout and reports
 * cancel or failure actions to the optional callback.
 */
package com.huawei.hwid.api.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.account.ResultCallback;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class LogoutReceiver extends BroadcastReceiver {
    private ResultCallback callback;
    private Context appContext = null;
    /**
     * Set after the first handled broadcast, so any later broadcast to this instance does nothing.
     */
    private boolean loggedOut = false;

    /** As the manifest registers it: the HwID app's logout outcome, with no caller waiting on it. */
    public LogoutReceiver() {
        this(null, null);
    }

    public LogoutReceiver(Context context, ResultCallback resultCallback) {
        this.appContext = context;
        this.callback = resultCallback;
    }

    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        if (!this.loggedOut) {
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("LogoutBroadcastReceiver", true);
                // Uses the construction context when given, otherwise the context passed to this
                // receiver.
                HwIdLoginState.handleLogout(this.appContext != null ? this.appContext : context, bundle);
            } catch (IllegalArgumentException e) {
                Logger.error("CloudAccountImpl", e.toString(), e);
            }
            // Set even when handleLogout threw, so a failed attempt is not retried.
            this.loggedOut = true;
            if (intent != null) {
                String action = intent.getAction();
                Logger.info("CloudAccountImpl", "onReceive:::mAppContext=" + this.appContext + " action=" + action);
                // Runs for every non-null intent, whatever its action, before any callback.
                HwIdLoginState.finishLogout(context);
                if ("com.huawei.hwid.ACTION_LOGOUT_CANCEL".equals(action)) {
                    if (this.callback != null) {
                        this.callback.onError(new ErrorStatus(3002, "logout hwid cancel: press cancel or back key"));
                        Logger.warn("CloudAccountImpl", "logout hwid cancel: press cancel or back key");
                    }
                } else if ("com.huawei.hwid.ACTION_LOGOUT_FAIL".equals(action) && this.callback != null) {
                    this.callback.onError(new ErrorStatus(19, "logout hwid failed"));
                    Logger.warn("CloudAccountImpl", "logout hwid failed");
                }
            }
        }
    }
}
