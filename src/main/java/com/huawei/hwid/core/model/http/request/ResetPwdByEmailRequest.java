/*
 * Posts the account name and the target email, with siteId as a decimal string (1 becomes "1"); a
 * success answer carries no typed data.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;

import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Asks the server to mail a password reset link to a security email of the account.
 */
public class ResetPwdByEmailRequest extends HttpRequest {
    public ResetPwdByEmailRequest(Context context, String accountName, String email, int siteId) {
        super("/IUserPwdMng/resetPwdByEmail", "ResetPwdByEmailReq");
        put("userAccount", accountName);
        put("emailAddress", email);
        put("siteID", String.valueOf(siteId));
    }
}
