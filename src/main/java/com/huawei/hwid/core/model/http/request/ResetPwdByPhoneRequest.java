/*
 * Posts the account name, the new password value as given, and the SMS code as authCode, with
 * siteId written as a decimal string under siteID.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Sets a new password for a phone account with the SMS verification code.
 */
public class ResetPwdByPhoneRequest extends HttpRequest {
    public ResetPwdByPhoneRequest(Context context, String accountName, String newPassword, String verifyCode, int siteId) {
        super("/IUserPwdMng/resetPwdByPhone", "ResetPwdByPhoneReq");
        put("userAccount", accountName);
        put("newPassword", newPassword);
        put("authCode", verifyCode);
        put("siteID", String.valueOf(siteId));
    }
}
