/*
 * Posts userAccount, accountType and authCode. Nothing in the answer is parsed into types, so
 * success yields resultCode plus any answer text elements as strings.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Checks an auth code the user received on an account entry.
 */
public class CheckAuthCodeRequest extends HttpRequest {
    public CheckAuthCodeRequest(Context context, String accountName, String accountType, String authCode) {
        super("/IUserInfoMng/checkAuthCode", "CheckAuthCodeReq");
        put("userAccount", accountName);
        put("accountType", accountType);
        put("authCode", authCode);
    }
}
