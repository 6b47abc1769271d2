/*
 * Allows only one login at a time. Login sets the loggingIn flag under the lock, cancels queued
 * tasks, clears stored account info and notifications, then starts authentication through
 * HiSyncAccountManager with the given callback or with this manager. The flag stays set until an
 * end callback or resetLoggingIn clears it, so calls made in between return at once. Once
 * registered, the receiver calls login again when an album auth failure is broadcast.
 * fetchAccountsAndLogin runs a separate account query whose results go to a Handler. The user name
 * is cached in memory in front of a shared-preferences copy.
 */
package com.huawei.android.hicloud.common.account;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.cloudservice.CloudAccount;

/**
 * Process-wide singleton that coordinates login. It is its own default AuthAccountCallback: every
 * end of a login (finish, cancel, timeout, failure) clears loggingIn, as SdkLoginHandler's ends do.
 */
public final class AccountLoginManager implements AuthAccountCallback {
    private static final AccountLoginManager instance = new AccountLoginManager();
    /**
     * Keeps a reference to this manager; the same receiver object must be passed to unregister as
     * was registered.
     */
    BroadcastReceiver authFailedReceiver = new AuthFailedReceiver(this);
    /**
     * Set only by requestExit and never cleared in the code shown; it is read and written outside
     * the lock.
     */
    private boolean exitRequested = false;
    private boolean loggingIn = false;
    private String loginUserName;
    /**
     * Guards loggingIn, the login start sequence and the logged-in check.
     */
    private Object lock = new Object();

    private AccountLoginManager() {
    }

    public static final AccountLoginManager getInstance() {
        return instance;
    }

    public final void registerAuthFailedReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.authFailedReceiver, intentFilter);
    }

    public final void unregisterAuthFailedReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this.authFailedReceiver);
    }

    /**
     * A null callback falls back to this manager, whose end callbacks clear loggingIn.
     */
    public final void login(Context appContext, AuthAccountCallback callback) {
        if (callback == null) {
            callback = this;
        }
        AuthAccountCallback handler = callback;
        synchronized (this.lock) {
            // A second call while a login is pending is dropped, and its callback is never
            // notified.
            if (this.loggingIn) {
                return;
            }
            this.loggingIn = true;
            // The clearing steps run inside the lock, so another login cannot interleave with them
            // before authentication starts.
            TaskFrame.cancelAllTasks();
            AccountInfo2.clearAccountInfo(appContext);
            // getSystemService may return null, hence the check before all of this app's
            // notifications are removed.
            NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService("notification");
            if (mNotificationManager != null) {
                mNotificationManager.cancelAll();
            }
            HiSyncAccountManager accountManager = new HiSyncAccountManager(appContext);
            // The callback is registered before initCloudAccount starts the flow, so events from
            // that flow reach it.
            accountManager.authenticate(handler);
            accountManager.initCloudAccount(true, false, true, true);
        }
    }

    public final boolean isCloudSyncEnabled(Context context) {
        boolean isAccountLoggedIn;
        synchronized (this.lock) {
            isAccountLoggedIn = new NewHiSyncUtil(context).isAccountLoggedIn();
        }
        return isAccountLoggedIn;
    }

    public final boolean isLoggingIn() {
        boolean loggingIn;
        synchronized (this.lock) {
            loggingIn = this.loggingIn;
        }
        return loggingIn;
    }

    /**
     * Each end callback calls this, and it is public so other code can clear a stuck flag and
     * allow login again.
     */
    public final void resetLoggingIn() {
        synchronized (this.lock) {
            this.loggingIn = false;
        }
    }

    public final void requestExit() {
        this.exitRequested = true;
    }

    public final boolean isExitRequested() {
        return this.exitRequested;
    }

    /**
     * commit writes synchronously, and the field then serves later reads without touching
     * preferences.
     */
    public final void setLoginUserName(String loginingUserName, Context context) {
        Editor editor = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
        editor.putString("loginUserName", loginingUserName);
        editor.commit();
        this.loginUserName = loginingUserName;
    }

    /**
     * A null or empty cache falls back to preferences and yields null if nothing is stored; an
     * empty stored name is re-read on every call.
     */
    public final String getLoginUserName(Context context) {
        if (TextUtils.isEmpty(this.loginUserName)) {
            this.loginUserName = context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getString("loginUserName", null);
        }
        return this.loginUserName;
    }

    /**
     * Does not touch loggingIn, so it can run alongside login. One HandlerResultCallback serves
     * both authentication and the SdkLoginHandler, so both report to the same Handler.
     */
    public final void fetchAccountsAndLogin(Context context, Handler handler) {
        HiSyncAccountManager accountManager = new HiSyncAccountManager(context);
        HandlerResultCallback handlerResultCallback = new HandlerResultCallback(handler);
        accountManager.authenticate(handlerResultCallback);
        accountManager.initCloudAccount(true, false, true, true);
        Bundle extra = new Bundle();
        extra.putInt("loginChannel", 1000005);
        extra.putBoolean("needAuth", true);
        extra.putBoolean("isUniversal", false);
        extra.putBoolean("check_sim_status", false);
        CloudAccount.getAccountsByType(context, "com.huawei.android.ds", extra, new SdkLoginHandler(new AccountUpdateCallback(this, context), handlerResultCallback, context));
    }

    @Override
    public final void onAuthAccountFinish() {
        resetLoggingIn();
    }

    @Override
    public final void onAuthAccountCancel() {
        resetLoggingIn();
    }

    @Override
    public final void onAuthAccountTimeout() {
        resetLoggingIn();
    }

    @Override
    public final void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        resetLoggingIn();
    }

    @Override
    public final void onAuthAccountStart() {
        // Starting authentication only adjusts the phone-finder switch, and loggingIn stays set.
        new NewHiSyncUtil(HicloudApplication.getInstance()).handlePhoneFinderSwitch();
    }
}
