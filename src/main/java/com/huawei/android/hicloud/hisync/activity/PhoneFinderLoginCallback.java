/*
 * Callback for an account login tied to turning phone finder off. On success it may refresh the
 * saved account and then turns phone finder off; on error it only refreshes the switch so it shows
 * the current state.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.os.Bundle;

import com.huawei.account.AccountLoginResult;
import com.huawei.account.ResultCallback;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.hwid.api.common.HwIdLoginState;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class PhoneFinderLoginCallback implements ResultCallback {
    final PhoneFinderActivity activity;

    PhoneFinderLoginCallback(final PhoneFinderActivity phoneFinderActivity) {
        this.activity = phoneFinderActivity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        // The saved account is updated only when isLoginValid accepts the current account type and
        // fetchLoginResult returns non-null. Otherwise turnOffPhoneFinder still runs with the
        // account data already stored.
        if (HwIdLoginState.isLoginValid(AccountInfo2.getInstance(this.activity.getApplicationContext()).getAccountType())) {
            AccountLoginResult loginResult = HwIdLoginState.fetchLoginResult(this.activity.getApplicationContext(), AccountInfo2.getInstance(this.activity.activity).getUserId());
            if (loginResult != null) {
                AccountInfo2.saveAccountFromResult(this.activity.activity, loginResult);
            }
        }
        this.activity.turnOffPhoneFinder();
    }

    @Override
    public final void onError(ErrorStatus errorStatus) {
        // A failed login turns nothing off; refreshing the switch undoes the user's toggle on
        // screen.
        this.activity.refreshSwitchState();
    }
}
