/*
 * Handles the server's answer to the account check. An existing account stores its siteId on the
 * owner, and the two security flags choose the next screen. An unknown account gets an error on
 * the username field.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.util.ResourceHelper;
import com.huawei.hwid.ui.common.RequestCallback;
import com.huawei.hwid.ui.common.ToastHelper;

/**
 * An existing account goes on to the ways it can be proven (security email, phone or both); an
 * unknown one is marked on the field.
 */
final class FindpwdCheckAccountCallback extends RequestCallback {
    final FindpwdByHwIdActivity owner;

    FindpwdCheckAccountCallback(FindpwdByHwIdActivity activity, Context context) {
        super(activity, context);
        this.owner = activity;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        // Any value other than the string "1", including a missing one, counts as an unknown
        // account.
        if (!"1".equals(bundle.getString("isAccountExist"))) {
            markUnknown();
            return;
        }
        // Stored before startFind, which passes it to the next screen.
        owner.siteId = bundle.getInt("siteID");
        boolean email = "1".equals(bundle.getString("acctSecurityEmailFlag"));
        boolean phone = "1".equals(bundle.getString("acctSecurityPhoneFlag"));
        // Flags are true only for "1". For example, email "1" with phone "0" opens
        // FindpwdbyEmailActivity; with both "1" the user picks on FindpwdTypeActivity; with
        // neither, a long toast is shown and no screen opens.
        if (email && phone) {
            owner.startFind(FindpwdTypeActivity.class);
        } else if (phone) {
            owner.startFind(FindpwdbyPhonenumberActivity.class);
        } else if (email) {
            owner.startFind(FindpwdbyEmailActivity.class);
        } else {
            ToastHelper.showToast(owner, owner.getString(ResourceHelper.getResourceId(owner, "string",
                    "CS_noverify_account_message")), 1);
        }
    }

    @Override
    public void onFail(Bundle bundle) {
        super.onFail(bundle);
        // A failure is treated as an unknown account only when the bundle's isRequestSuccess flag
        // is true.
        if (bundle.getBoolean("isRequestSuccess", false)) {
            markUnknown();
        }
    }

    private void markUnknown() {
        owner.usernameEditText.setError(owner.getString(ResourceHelper.getResourceId(owner, "string",
                "CS_login_username_error")));
    }
}
