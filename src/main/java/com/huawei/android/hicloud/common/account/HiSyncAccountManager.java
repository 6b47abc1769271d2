/*
 * Wraps sign-in to the ID account. Each instance builds an HwIdAccountStrategy on its context and
 * forwards login, sign-in, user-info refresh and token invalidation to it. The static helpers run
 * the steps after an account becomes ready and wipe local state on logout. Identity and token come
 * from AccountInfo2, and getAuthInfo turns them into a Base64 credential string. Callers such as
 * HwIdAccountLoginReceiver set a callback through authenticate before calling loginAccount.
 */
package com.huawei.android.hicloud.common.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.ds.common.codec.binary.base64.Base64Codec;
import com.huawei.android.hicloud.common.init.AccountInitializer;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.cloudservice.CloudAccountManager;

import java.io.UnsupportedEncodingException;

public final class HiSyncAccountManager {
    Context context;
    AccountInfoStrategy strategy;

    public HiSyncAccountManager(Context context) {
        this.context = context;
        this.strategy = new HwIdAccountStrategy(context);
    }

    public final void authenticate(AccountInfoStrategy.AuthAccountCallback authAccountCallback) {
        this.strategy.setAuthAccountCallback(authAccountCallback);
    }

    /**
     * Any exception thrown by the strategy is swallowed and reported as false.
     */
    public final boolean loginAccount(boolean needAuth, boolean hideProgress, boolean popLogin) {
        boolean loggedIn;
        try {
            loggedIn = this.strategy.getAuthToken(this.context, needAuth, hideProgress, popLogin);
        } catch (Exception e) {
            loggedIn = false;
        }
        return loggedIn;
    }

    /**
     * Builds prefix, device id, colon, then token, and Base64-encodes the UTF-8 bytes. For
     * example, phone type 1, device id "123" and token "tok" give "IMEI:123:tok" before encoding.
     * Returns null when the token is empty.
     */
    public final String getAuthInfo() {
        String authInfo;
        AccountInfo2 accountInfo = AccountInfo2.getInstance(this.context);
        if (accountInfo == null) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HiSyncAccount", "accountInfo == null");
            }
            return null;
        }
        String stringBuilder;
        // Phone type 1 selects the IMEI prefix; any other value gives MEID.
        if (AppInfoUtil.getPhoneType2() == 1) {
            stringBuilder = new StringBuilder("IMEI:").append(AppInfoUtil.getAccountDeviceId()).append(":").toString();
        } else {
            stringBuilder = new StringBuilder("MEID:").append(AppInfoUtil.getAccountDeviceId()).append(":").toString();
        }
        if (TextUtils.isEmpty(accountInfo.getServiceToken(this.context))) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HiSyncAccount", "Get token from account agent failed");
            }
            return null;
        }
        StringBuilder append = new StringBuilder(String.valueOf(stringBuilder));
        append.append(accountInfo.getServiceToken(this.context));
        stringBuilder = append.toString();
        try {
            authInfo = new String(Base64Codec.encode(stringBuilder.getBytes("utf-8")), "utf-8");
        } catch (UnsupportedEncodingException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("HiSyncAccount", "Encode auth info to base64 failed");
            }
            authInfo = null;
        }
        return authInfo;
    }

    /**
     * Readies the sign-in SDK; once it answers, InitialRequestHandler asks the strategy for the
     * token with these flags.
     */
    public final void initCloudAccount(boolean needAuth, boolean isUniversal, boolean popLogin, boolean checkSimStatus) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("check_sim_status", checkSimStatus);
        CloudAccountManager.initial(this.context, bundle, new InitialRequestHandler(this, needAuth, isUniversal, popLogin, checkSimStatus));
    }

    /**
     * silent true signs in without an activity. The result is always true.
     */
    public final boolean signIn(Activity activity, boolean silent) {
        // The flags go to getAuthToken in the order needAuth, hideProgress, popLogin: silent hides
        // progress without a pop-up, while the other path passes the activity and allows the
        // pop-up.
        if (silent) {
            this.strategy.getAuthToken(this.context, true, true, false);
        } else {
            this.strategy.getAuthToken(activity, true, false, true);
        }
        return true;
    }

    /**
     * Asks the sign-in service for the account's user info again (name and photo); the result is
     * stored and announced by the strategy's handler.
     */
    public final void refreshAccount(Context context) {
        this.strategy.requestUserInfo(context);
    }

    /**
     * The token is read through this object's context but invalidated through the one passed in;
     * only a null token returns false, so an empty one still reaches the strategy.
     */
    public final boolean invalidateAuthToken(Context context) {
        if (AccountInfo2.getInstance(this.context).getServiceToken(this.context) == null) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HiSyncAccount", "invalidAuthenToken() failed due to null!");
            }
            return false;
        }
        this.strategy.invalidateAuthToken(context);
        return true;
    }

    /**
     * Works on a clone, so the passed bundle is left as it was; the clone gets the account name
     * under the "authAccount" key as well.
     */
    public static Bundle withAuthAccount(Bundle bundle) {
        Bundle bundle2 = (Bundle) bundle.clone();
        bundle2.putString("authAccount", bundle.getString("accountName"));
        return bundle2;
    }

    /**
     * Order matters: the site id is stored before the account initializer and the phone finder
     * run, then the push token is requested and login success is announced. A missing siteId reads
     * as 0 and is stored. The callback gets start and finish back to back, after all of these.
     */
    public static void onAccountReady(Bundle bundle, AccountInfoStrategy.AuthAccountCallback authAccountCallback, Context context) {
        bundle.getString("userId");
        int siteId = bundle.getInt("siteId");
        if (siteId >= 0) {
            AccountInfo2.getInstance(context).setSiteId(siteId, context);
        }
        AccountInitializer.initialize(context);
        PhoneFinderManager.logOn(context);
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("HiSyncAccount", "registPush()");
        }
        PushReceiver.getToken(context);
        AppInfoUtil.notifyLoginSuccess2(context);
        if (authAccountCallback != null) {
            authAccountCallback.onAuthAccountStart();
            authAccountCallback.onAuthAccountFinish();
        }
    }

    /**
     * Asks the push agent for this device's token; SDKPushReceiver.onToken receives it.
     */
    public static void registerPush(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("HiSyncAccount", "registPush()");
        }
        PushReceiver.getToken(context);
    }

    /**
     * Keeps the site of a refreshed account, so the server addresses built from it follow; a
     * negative site id is not stored.
     */
    public static void clearSiteCaches(int siteId, Context context) {
        if (siteId >= 0) {
            AccountInfo2.getInstance(context).setSiteId(siteId, context);
        }
    }

    /**
     * Resets sync state in "com.huawei.android.ds_preferences", empties the whole account file,
     * including the entry flags that clearAccountInfo keeps, and resets "contact_cfg". The cached
     * AccountInfo2 object is not reset here.
     */
    public static void clearLocalCaches(Context context) {
        HiSyncLog.debug("test account logout", "clearCaches");
        SharedPreferences.Editor edit = context.getSharedPreferences("com.huawei.android.ds_preferences", 0).edit();
        edit.putBoolean("sync_contact", false);
        edit.putLong("contact_time", 0);
        edit.putLong("contact_change", 0);
        edit.putLong("last_sync_time", 0);
        edit.putInt("contact_logicName_Num", 0);
        edit.commit();
        edit.putBoolean("is_upload_folder_exsits", false);
        edit.commit();
        edit.putString("feedback_content", null).commit();
        edit.putString("feedback_contact", null).commit();
        context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit().clear().commit();
        edit = context.getSharedPreferences("contact_cfg", 0).edit();
        edit.putLong("contact_next", 0);
        edit.putLong("contact_last", 0);
        // Stores the literal text NULL, not a null value.
        edit.putString("account_name", "NULL");
        edit.putString("account_type", "NULL");
        edit.commit();
    }

    /**
     * Tests only the token, not the account name that isAccountValid also checks.
     */
    public static boolean hasAuthToken(Context context) {
        return !TextUtils.isEmpty(AccountInfo2.getInstance(context).getServiceToken(context));
    }

    /**
     * Reports only onAuthAccountFailed; a null callback is ignored.
     */
    public static void notifyCallback(AccountInfoStrategy.AuthAccountCallback authAccountCallback) {
        if (authAccountCallback != null) {
            authAccountCallback.onAuthAccountFailed(new android.accounts.OperationCanceledException("auth failed"));
        }
    }
}
