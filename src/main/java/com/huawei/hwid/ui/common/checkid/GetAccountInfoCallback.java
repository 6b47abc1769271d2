/*
 * Handles the account-info lookup. It filters the returned entries to those whose type the
 * activity accepts as phone or email, stores them as the activity's accountList, picks the auth
 * mode and starts verification. A failed lookup ends the check as cancelled.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.ui.common.RequestCallback;

import java.util.ArrayList;

/**
 * Keeps the user's entries that can receive a code (email "1"/"5", phone "2"/"6") and starts the
 * check: by code when there is one, else by password. A failed lookup cancels.
 */
final class GetAccountInfoCallback extends RequestCallback {
    final CheckIdentityActivity owner;

    GetAccountInfoCallback(CheckIdentityActivity activity, Context context) {
        super(activity, context);
        this.owner = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        ArrayList<UserAccountInfo> entries = bundle.getParcelableArrayList("userAccountInfo");
        ArrayList<UserAccountInfo> usable = new ArrayList<UserAccountInfo>();
        // An absent list yields an empty usable list, not null, so later code always gets a list.
        if (entries != null) {
            for (UserAccountInfo info : entries) {
                String type = info.getAccountType();
                // Entries without a type are dropped. For example, types "1", "2" and null keep
                // the first two.
                if (type != null && (owner.isPhoneAccountType(type) || owner.isEmailAccountType(type))) {
                    usable.add(info);
                }
            }
        }
        // The filtered list is in place before getAuthMode and verifyByAuthMode are called.
        owner.accountList = usable;
        owner.authMode = owner.getAuthMode();
        owner.verifyByAuthMode();
    }

    @Override
    public void onFail(Bundle bundle) {
        super.onFail(bundle);
        owner.doCancel();
    }
}
