/*
 * AccountManager callback that runs when the add-account flow started from RequestUserInfoActivity
 * completes. It reads the account name and type from the result bundle. If both are present, it
 * opens a fresh RequestUserInfoActivity for that account. In every case, including a cancelled or
 * failed future, the current activity finishes.
 */
package com.huawei.hwid.ui.common.setting;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.util.log.Logger;

/**
 * After the user signed in again: with a new account the screen starts over for it, otherwise it
 * closes.
 */
final class AddAccountCallback implements AccountManagerCallback<Bundle> {
    final RequestUserInfoActivity activity;

    AddAccountCallback(RequestUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // getResult throws when the flow was cancelled or hit an authenticator or I/O failure;
            // the catch logs it and the activity still finishes below.
            Bundle result = future.getResult();
            String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
            String type = result.getString(AccountManager.KEY_ACCOUNT_TYPE);
            // Both values are needed to build the Account; if either is missing, the restart is
            // skipped without a message.
            if (name != null && type != null) {
                Intent intent = new Intent(activity, RequestUserInfoActivity.class);
                intent.putExtra("account", new android.accounts.Account(name, type));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e("RequestUserInfoActivity", "add account failed", e);
        }
        // This call sits outside the try, so the old screen always closes, whether or not a new
        // one was started.
        activity.finish();
    }
}
