/*
 * Title-less screen that loads the user's info for the account named in the intent, through
 * UserInfoRequester with the fixed value "1010". A ready HwAccount from the hwaccount extra is
 * used directly. An Android Account from the account extra is checked for a cached cloud token and
 * a userId: if both exist it is turned into an HwAccount, and if either is missing it is removed
 * and an add-account flow handled by AddAccountCallback begins.
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.core.util.AccountTypeHelper;
import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.core.util.log.Logger;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.ToastHelper;

public class RequestUserInfoActivity extends BaseActivity {
    Account account;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Logger.e("RequestUserInfoActivity", "onCreate");
        if (!intent.hasExtra("account")) {
            HwAccount hwAccount = intent.getParcelableExtra("hwaccount");
            // With neither extra, or with a null hwaccount, nothing is requested.
            if (null != hwAccount) {
                setHwAccount(hwAccount);
                sendRequest(hwAccount.getUserId(),
                        "1010");
            }
        } else {
            AccountManager accountManager = AccountManager
                    .get(this);
            Account account = intent.getParcelableExtra("account");
            this.account = account;
            String token = accountManager.peekAuthToken(this.account, "cloud");
            String userId = accountManager.getUserData(this.account, "userId");
            // A missing token or userId means the stored account cannot be used: stored info is
            // cleared, the account is removed, and login starts again.
            if ((TextUtils.isEmpty(token)) || (TextUtils.isEmpty(userId))) {
                AccountTypeHelper.clearAccountInfo(this);
                accountManager.removeAccount(this.account, null,
                        null);
                String[] requiredFeatures = new String[1];
                requiredFeatures[0] = "";
                Bundle option = new Bundle();
                option.putBoolean("popLogin", false);
                // The account name, the ban on switching accounts and the toast are added only
                // when the account has a name.
                if (null != account && null != account.name) {
                    option.putString("accountName", account.name);
                    option.putBoolean("allowChangeAccount", false);
                    ToastHelper.showToast(this, getString(ResourceHelper.getResId(this, "string", "CS_account_change")), Toast.LENGTH_SHORT);
                }
                accountManager.addAccount("com.huawei.hwid", "cloud", requiredFeatures,
                        option, this, new AddAccountCallback(this), null);
            } else {
                HwAccount hwAccount = new HwAccount();
                hwAccount.setAccountName(account.name);
                hwAccount.setAuthToken(token);
                hwAccount.setUserId(userId);
                setHwAccount(hwAccount);
                sendRequest(getAccountUserId(), "1010");
            }

        }
    }

    /**
     * Hands the id and value to a new UserInfoRequester bound to this activity.
     */
    private void sendRequest(String userID, String serviceToken) {
        new UserInfoRequester(this, this).request(userID, serviceToken);
    }
}
