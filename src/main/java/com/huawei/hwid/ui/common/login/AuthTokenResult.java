/*
 * Holds the outcome of an auth-token request and converts it to a Bundle. A result made with the
 * no-argument constructor stays incomplete; only the full constructor marks it completed with
 * account name, type and token.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;

public final class AuthTokenResult {
    boolean completed = false;
    String accountName = "";
    String accountType = "com.huawei.hwid";
    String authToken = "";

    AuthTokenResult() {
    }

    public AuthTokenResult(String accountName, String accountType, String authToken) {
        this.completed = true;
        this.accountName = accountName;
        this.accountType = accountType;
        this.authToken = authToken;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("completed", this.completed);
        // An incomplete result carries only completed=false, with no account keys at all.
        if (this.completed) {
            bundle.putString("authAccount", this.accountName);
            bundle.putString("accountType", this.accountType);
            bundle.putString("authtoken", this.authToken);
        }
        return bundle;
    }
}
