/*
 * Posts userID and the auth token as serviceToken, with the integer accountType written in
 * decimal; the text elements of the answer come back as strings.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Asks for a ticket granting cookie (TGC) for the signed-in account.
 */
public class TgcRequest extends HttpRequest {
    public TgcRequest(Context context, String userId, String authToken, int accountType) {
        super("/IUserInfoMng/getTGC", "GetTGCReq");
        put("userID", userId);
        put("serviceToken", authToken);
        put("accountType", String.valueOf(accountType));
    }
}
