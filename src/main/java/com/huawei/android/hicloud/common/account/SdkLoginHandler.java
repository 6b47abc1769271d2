/*
 * Receives login, logout, error and finish events from the cloud account SDK. A successful login
 * hands the chosen account to the callback handler, may start a user space task and reports login
 * statistics, while errors are mapped onto the auth callback. Every path through onLogin, onError
 * and onFinish clears the logging-in flag on AccountLoginManager.
 */
package com.huawei.android.hicloud.common.account;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.task.cloudops.UserSpaceTask;
import com.huawei.android.hicloud.ui.activity.PhotoStreamActivity;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class SdkLoginHandler implements LoginHandler {
    AppCallBackHandler callbackHandler;
    /**
     * Account last selected by onLogin or onLogout; onLogout sets it to null when no account
     * remains.
     */
    CloudAccount cloudAccount;
    private Context context = null;
    AuthAccountCallback authCallback;

    public SdkLoginHandler(AccountCallbackBase appCallBackHandler, AuthAccountCallback authAccountCallback, Context context) {
        this.callbackHandler = appCallBackHandler;
        this.authCallback = authAccountCallback;
        this.context = context;
    }

    @Override
    public final void onLogin(CloudAccount[] cloudAccounts, int i) {
        if (HiSyncLog.isLoggable(Log.VERBOSE)) {
            HiSyncLog.verbose("SDKLoginHandler", "has enter in onLogin");
        }
        this.context.getSharedPreferences("cloud_photo_cfg", 0);
        // A null or empty array ends the login: the logging-in flag is cleared and no callback
        // runs.
        if (cloudAccounts == null || cloudAccounts.length <= 0) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SDKLoginHandler", "have no account, failed to login");
            }
            AccountLoginManager.getInstance().resetLoggingIn();
            return;
        }
        // The index i picks the account from the array and must lie within it.
        this.cloudAccount = cloudAccounts[i];
        this.callbackHandler.onAccountReady(this.cloudAccount);
        // The flag is checked before it is cleared below, so the user space task starts only when
        // no login was marked as in progress.
        if (!AccountLoginManager.getInstance().isLoggingIn()) {
            new UserSpaceTask().execute(new Void[0]);
        }
        AccountLoginManager.getInstance().resetLoggingIn();
        // Three key-value reports follow each successful login: a login marker, the system version
        // and the phone model.
        BackupReportUtil.reportKeyValue(this.context, "CLOUDBACKUP_LOGIN", "1");
        BackupReportUtil.reportKeyValue(this.context, "CLOUDBACKUP_EMUI", HiCloudUtil.getEmuiVersion());
        BackupReportUtil.reportKeyValue(this.context, "CLOUDBACKUP_PHONETYPE", HiCloudUtil.getModel());
    }

    @Override
    public final void onLogout(CloudAccount[] cloudAccounts, int i) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("SDKLoginHandler", "onLogout");
        }
        // A null array or an index of -1 means no account is left, so the stored account is
        // cleared; the log check only changes which return is taken.
        if (cloudAccounts == null || i == -1) {
            this.cloudAccount = null;
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("SDKLoginHandler", "onlogout no account now idex = -1");
                return;
            }
            return;
        }
        this.cloudAccount = cloudAccounts[i];
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
            HiSyncLog.error("SDKLoginHandler", "account onError()arg0.getErrorCode()= " + errorStatus.getErrorCode());
        }
        // The flag is cleared first, so it is reset for every error code, including 34, which
        // triggers no callback.
        AccountLoginManager.getInstance().resetLoggingIn();
        switch (errorStatus.getErrorCode()) {
            case 34:
                break;
            case 2001:
            case 3002:
                // For these two codes a PhotoStreamActivity context is closed after a 500 ms
                // pause, and then the cancel is reported.
                if (this.context instanceof PhotoStreamActivity) {
                    try {
                        // Thread.sleep blocks whichever thread delivered the error for that half
                        // second.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        if (HiSyncLog.isLoggable(Log.WARN)) {
                            HiSyncLog.debug("SDKLoginHandler", "onError Sleep", e);
                        }
                    }
                    ((PhotoStreamActivity) this.context).finish();
                }
                if (this.authCallback != null) {
                    this.authCallback.onAuthAccountCancel();
                }
                break;
            case 2002:
                if (this.authCallback != null) {
                    // The SDK's error reason becomes the message of an OperationCanceledException
                    // passed as the failure.
                    this.authCallback.onAuthAccountFailed(new android.accounts.OperationCanceledException(errorStatus.getErrorReason()));
                }
                break;
            // Any code not listed above is reported as onAuthAccountTimeout.
            default:
                if (this.authCallback != null) {
                    this.authCallback.onAuthAccountTimeout();
                }
                return;
        }
    }

    @Override
    public final void onFinish(CloudAccount[] cloudAccountArr) {
        AccountLoginManager.getInstance().resetLoggingIn();
        if (HiSyncLog.isLoggable(Log.VERBOSE)) {
            HiSyncLog.verbose("SDKLoginHandler", "onFinish");
        }
    }
}
