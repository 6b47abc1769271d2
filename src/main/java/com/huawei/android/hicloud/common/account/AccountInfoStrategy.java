/*
 * Describes how the app signs in, signs out and invalidates its cloud account. It also defines the
 * callback that hears each sign-in's outcome; implementations report to the callback given through
 * setAuthAccountCallback.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;

/**
 * How the app gets and drops its cloud account (HwIdAccountStrategy: through the HwID sign-in
 * SDK). Results reach the AuthAccountCallback that was set.
 */
public interface AccountInfoStrategy {
    /**
     * Reports a stored valid account at once, or starts a sign-in.
     */
    boolean getAuthToken(Context context, boolean isNeedAuth, boolean isHideProgress, boolean isPopLogin);

    void setAuthAccountCallback(AuthAccountCallback callback);

    void logout();

    void requestUserInfo(Context context);

    void invalidateAuthToken(Context context);

    /**
     * Events of a sign-in, one method each: onAuthAccountStart (the account is signed in and
     * stored), onAuthAccountFinish (after it), onAuthAccountFailed, onAuthAccountCancel (the user
     * gave no account) and onAuthAccountTimeout (any other error of the sign-in SDK).
     */
    interface AuthAccountCallback {
        void onAuthAccountStart();

        void onAuthAccountFinish();

        void onAuthAccountCancel();

        void onAuthAccountTimeout();

        void onAuthAccountFailed(android.accounts.OperationCanceledException e);
    }
}
