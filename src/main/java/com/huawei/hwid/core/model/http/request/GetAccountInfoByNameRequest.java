/*
 * Posts only userAccount. AccountInfoRequest parses the answer, so accounts, devices and user info
 * come back as typed bundle values.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

/**
 * Asks for the account entries of an account name.
 */
public class GetAccountInfoByNameRequest extends AccountInfoRequest {
    public GetAccountInfoByNameRequest(Context context, String userName) {
        super("/IUserInfoMng/getAcctInfoByName", "GetAcctInfoByNameReq");
        put("userAccount", userName);
    }
}
