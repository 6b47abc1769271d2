/*
 * Posts the sign-in user name, device id, auth code, and the account the code was sent to (as
 * authAccount, with its accountType); tokenType goes out as reqClientType. userID and serviceToken
 * reach the result bundle as plain strings.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Signs in with an auth code; the answer carries userID and serviceToken.
 */
public class LoginByAuthCodeRequest extends HttpRequest {
    public LoginByAuthCodeRequest(Context context, String userName, String deviceId, String tokenType, String authCode, String accountName, String accountType, Bundle extra) {
        super("/IUserPwdMng/loginByAuthCode", "LoginByAuthCodeReq");
        put("userAccount", userName);
        put("deviceID", deviceId);
        put("reqClientType", tokenType);
        put("authCode", authCode);
        put("authAccount", accountName);
        put("accountType", accountType);
    }
}
