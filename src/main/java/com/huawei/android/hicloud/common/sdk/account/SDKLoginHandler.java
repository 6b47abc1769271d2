/*
 * Login listener passed to CloudAccount.getAccountsByType. On login it picks the account at the
 * given index, hands it to the app handler and records login report values. On error it turns SDK
 * error codes into cancel, failure or timeout calls on the auth callback. Logout and finish events
 * are ignored. Every login first sets a boolean flag in the cloud_photo_cfg preferences to false.
 */
package com.huawei.android.hicloud.common.sdk.account;

import android.content.Context;
import android.util.Log;

import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.ui.activity.PhotoStreamActivity;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.LoginHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class SDKLoginHandler
    implements LoginHandler
{
	/**
	 * Optional; every use in onError checks it for null.
	 */
	AccountInfoStrategy.AuthAccountCallback callback;
	/**
	 * Receives the chosen account and is not null-checked, so the constructor must be given a
	 * handler.
	 */
	AppCallBackHandler callbackHandler;
	CloudAccount account;
    private Context context = null;

    public SDKLoginHandler(BaseAppCallBackHandler basecallbackhandler, AccountInfoStrategy.AuthAccountCallback authaccountcallback, Context context1)
    {
        callbackHandler = basecallbackhandler;
        callback = authaccountcallback;
        context = context1;
    }

    @Override
    public final void onLogin(CloudAccount accounts[], int i)
    {
        // commit writes synchronously, so the flag is stored as false before the account is
        // handled; mode 0 is MODE_PRIVATE.
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("isHuaweiCloud", false).commit();
        if(HiSyncLog.isLoggable(Log.VERBOSE))
            HiSyncLog.verbose("SDKLoginHandler", "has enter in onLogin");
        // A null array does nothing at all, not even a log line; an empty array only logs an
        // error.
        if(accounts != null)
        {
            if(accounts.length > 0)
            {
                // The SDK's index selects the account, e.g. with two accounts and i = 1 the second
                // one is handed on.
                account = accounts[i];
                callbackHandler.onAccountHandle(account);
                // Report values are recorded only after onAccountHandle returns.
                BackupReportUtil.reportKeyValue(context, "CLOUDBACKUP_LOGIN", "1");
                BackupReportUtil.reportKeyValue(context, "CLOUDBACKUP_EMUI", AppInfoUtil.getEmuiVersion());
                BackupReportUtil.reportKeyValue(context, "CLOUDBACKUP_PHONETYPE", AppInfoUtil.getDeviceModel());
            } else
            {
            	if(HiSyncLog.isLoggable(Log.ERROR))
                    HiSyncLog.error("SDKLoginHandler", "have no account, failed to login");
            }
        }
    }

    @Override
    public final void onLogout(CloudAccount accounts[], int i)
    {
    }

    @Override
    public final void onFinish(CloudAccount accounts[])
    {
    }

    @Override
    public final void onError(ErrorStatus errorstatus)
    {
        if(HiSyncLog.isLoggable(Log.ERROR))
            HiSyncLog.error("SDKLoginHandler", (new StringBuilder("account onError()arg0.getErrorCode()= ")).append(errorstatus.getErrorCode()).toString());
        switch(errorstatus.getErrorCode())
        {
        // Both codes are reported as onAuthAccountCancel. When the context is a PhotoStreamActivity,
        // it is finished first after a 500 ms pause.
        case 2001:
        case 3002:
            if(context instanceof PhotoStreamActivity)
            {
                try
                {
                    // The sleep blocks whichever thread delivers onError; an interruption is
                    // logged and the activity is still finished.
                    Thread.sleep(500L);
                }
                catch(InterruptedException interruptedexception)
                {
                	if(HiSyncLog.isLoggable(Log.WARN))
                        HiSyncLog.warnWithThrowable("SDKLoginHandler", "onError Sleep", interruptedexception);
                }
                ((PhotoStreamActivity)context).finish();
            }
            if(callback != null)
                callback.onAuthAccountCancel();
            break;
        case 2002:
            // The SDK's error reason becomes the exception message.
            if(callback != null)
                callback.onAuthAccountFailed(new android.accounts.OperationCanceledException(errorstatus.getErrorReason()));
            break;
        // Every code other than 2001, 3002 and 2002 is reported as onAuthAccountTimeout.
        default:
            if(callback != null)
                callback.onAuthAccountTimeout();
            break;
        }
    }
}
