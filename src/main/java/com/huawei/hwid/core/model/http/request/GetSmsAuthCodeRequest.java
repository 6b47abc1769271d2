/*
 * Posts the account, the mobile phone number and sceneCode, the last under the element name
 * reqClientType; success yields only strings.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Asks the server to send an auth code by SMS.
 */
public class GetSmsAuthCodeRequest extends HttpRequest {
    public GetSmsAuthCodeRequest(Context context, String userAccount, String phoneNumber, String sceneCode) {
        super("/IUserInfoMng/getSMSAuthCode", "GetSMSAuthCodeReq");
        put("userAccount", userAccount);
        put("mobilePhone", phoneNumber);
        put("reqClientType", sceneCode);
    }
}
