/*
 * Posts account, accountType, password and authCode as given. authCode is always put, so an email
 * registration sends whatever value the caller passes. userID comes back as a string.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Registers a new account (an email or a phone number, accountType "1" or "2"); a phone account
 * carries the SMS auth code. The answer carries the new userID.
 */
public class RegisterRequest extends HttpRequest {
    public RegisterRequest(Context context, String account, String accountType, String password, String authCode) {
        super("/IUserInfoMng/registerUser", "RegisterUserReq");
        put("userAccount", account);
        put("accountType", accountType);
        put("password", password);
        put("authCode", authCode);
    }
}
