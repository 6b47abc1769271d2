/*
 * Finishes in onCreate without showing any layout. It takes the account signed in with
 * CloudAccountManager and accepts it when another account is allowed, none was named, or the names
 * match. An accepted account becomes BaseActivity's current account and is reported with its info.
 * Otherwise the result is a failure.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.hwid.core.datatype.HwAccount;

/**
 * Sign-in entry of the account screens. Signing in is the sign-in service's (the stand-in in
 * stubs/): the screen takes the account signed in there, when it is the one asked for
 * ("authAccount", unless "allowChangeAccount" allows another), makes it the screens' account
 * and ends with RESULT_OK and its values; otherwise it ends as cancelled.
 */
public class LoginActivity extends LoginRegisterCommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wanted = getIntent().getStringExtra("authAccount");
        // Missing "allowChangeAccount" means true, so any signed-in account is accepted unless the
        // caller sets it false.
        boolean allowChange = getIntent().getBooleanExtra("allowChangeAccount", true);
        CloudAccount account = CloudAccountManager.getSignedIn();
        // With allowChange false, wanted "a" and signed-in "b", the names differ and the screen
        // reports failure. A null or empty wanted accepts any signed-in account.
        if (account != null && (allowChange || TextUtils.isEmpty(wanted) || wanted.equals(account.getAccountName()))) {
            HwAccount hwAccount = new HwAccount();
            hwAccount.setAccountName(account.getAccountName());
            hwAccount.setUserId(account.getUserId());
            hwAccount.setServiceToken(account.getAuthToken());
            hwAccount.setSiteId(account.getSiteId());
            hwAccount.setAccountType(account.getAccountType());
            // The account is set before notifyResult, so code reached from that call already sees
            // it through getHwAccount.
            setHwAccount(hwAccount);
            // A new Bundle is built from the account info, so later additions to it do not change
            // the one the account returned.
            notifyResult(true, new Bundle(account.getAccountInfo()));
        } else {
            notifyResult(false, null);
        }
        // finish runs on both paths, so this screen never stays open.
        finish();
    }
}
