/*
 * Posts the account name and the password value exactly as given; no encoding is applied here.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Checks the (encoded) password of an account.
 */
public class CheckPasswordRequest extends HttpRequest {
    public CheckPasswordRequest(Context context, String accountName, String password) {
        super("/IUserPwdMng/checkPwd", "CheckPwdReq");
        put("userAccount", accountName);
        put("password", password);
    }
}
