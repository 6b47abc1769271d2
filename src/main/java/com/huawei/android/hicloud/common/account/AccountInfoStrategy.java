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
     * Events of a sign-in, sign-out or user info request. Each listener overrides the events it
     * acts on; the others do nothing. The main ones: onAuthStart, onAuthSuccess (account stored),
     * onAuthDone (after success), onAuthFailed, onAuthCancel, onAuthTimeout.
     */
    interface AuthAccountCallback {
        default void onAuthStart() {
        }

        default void onAuthSuccess() {
        }

        default void onAuthDone() {
        }

        default void onAuthFailed() {
        }

        default void onAuthCancel() {
        }

        default void onAuthTimeout() {
        }

        default void onChangePasswordFinished() {
        }

        default void onAuthBegin() {
        }

        default void onAuthEnd() {
        }

        default void showProgress() {
        }

        default void onAuthError() {
        }

        default void onAuthRetry() {
        }

        default void onAuthLogout() {
        }

        default void onLoginError() {
        }

        default void onLogoutSucceeded() {
        }

        default void onLogoutFailed() {
        }

        default void onLogoutComplete() {
        }

        default void onUserInfoUpdated() {
        }

        default void onUserInfoLoaded() {
        }

        default void onAuthComplete() {
        }

        default void onAuthCanceled() {
        }

        default void onAuthAccountStart() {
        }

        default void onAuthAccountFinish() {
        }

        default void onAuthAccountCancel() {
        }

        default void onAuthAccountTimeout() {
        }

        default void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        }

        default void onAuthCanceled(android.accounts.OperationCanceledException e) {
        }
    }
}
