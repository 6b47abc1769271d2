/*
 * Posts userID and the email address, with sceneCode sent under the element name reqClientType;
 * the answer needs no typed parsing.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Asks the server to send an auth code by email.
 */
public class GetEmailAuthCodeRequest extends HttpRequest {
    public GetEmailAuthCodeRequest(Context context, String userId, String email, String sceneCode) {
        super("/IUserInfoMng/getEmailAuthCode", "GetEmailAuthCodeReq");
        put("userID", userId);
        put("emailAddress", email);
        put("reqClientType", sceneCode);
    }
}
