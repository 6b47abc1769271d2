/*
 * Entry point for the password check: checkPassword only starts SDK initialisation and passes its
 * arguments and the caller's package to CheckPasswordHandler. The static helpers pick entries from
 * a fetched list of account entries and open the identity screen; they are package-private, so
 * only code in this package calls them. The lists are raw ArrayLists whose items are cast to
 * UserAccountInfo, so any other element type throws ClassCastException.
 */
package com.huawei.hwid.api.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.ui.common.checkid.CheckIdentityActivity;

import java.util.ArrayList;

/**
 * The password check of the account api (CloudAccountManager.checkHwIDPassword): the SDK is
 * readied, the account's entries are fetched (CheckPasswordHandler, UserAccountInfoHandler), and
 * an account with a security phone or email or a name passes; otherwise the user is asked to
 * prove the identity on CheckIdentityActivity.
 */
public final class CloudAccountHelper {
    private CloudAccountHelper() {
    }

    public static void checkPassword(Context context, CloudAccount account, CloudRequestHandler handler, Bundle bundle,
            String password) {
        // context.getPackageName() is the caller's own package, not the one CommonUtil may hold
        // for the account store.
        CloudAccountManager.initial(context, bundle, new CheckPasswordHandler(account, context, handler, bundle,
                context.getPackageName(), password));
    }

    /** The first security phone ("6") or security email ("5") entry. */
    static String getSecurityPhoneOrEmail(ArrayList accountInfoList) {
        // Returns the first match in list order, so when both a phone and an email are present,
        // whichever comes first wins; an empty list gives null.
        for (Object item : accountInfoList) {
            UserAccountInfo info = (UserAccountInfo) item;
            if ("6".equals(info.getAccountType()) || "5".equals(info.getAccountType())) {
                return info.getUserAccount();
            }
        }
        return null;
    }

    /** The first login name entry: name ("0"), email ("1") or phone ("2"). */
    static String getAccountName(ArrayList accountInfoList) {
        for (Object item : accountInfoList) {
            UserAccountInfo info = (UserAccountInfo) item;
            String type = info.getAccountType();
            // Type codes are compared as strings with the constant first, so an entry with a null
            // type matches nothing instead of throwing.
            if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
                return info.getUserAccount();
            }
        }
        return null;
    }

    /** Opens CheckIdentityActivity for the account; the bundle's values go along as extras. */
    static void startCheckPassword(Context context, Bundle bundle, String packageName, String password,
            String accountName) {
        Intent intent = new Intent(context, CheckIdentityActivity.class);
        // The bundle's extras go in first, so the fixed keys set below override any same-named
        // values it carries.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("isLogin", true);
        intent.putExtra("userName", accountName);
        // The user id comes from the currently signed-in account; when no one is signed in, no
        // userId extra is sent.
        CloudAccount account = CloudAccountManager.getSignedIn();
        if (account != null) {
            intent.putExtra("userId", account.getUserId());
        }
        intent.putExtra("RequestTokenType", packageName);
        // Starting an activity from a non-Activity context needs the new-task flag; from an
        // Activity the screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
