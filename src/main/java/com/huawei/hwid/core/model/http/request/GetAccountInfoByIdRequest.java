/*
 * Posts userID and queryRange. AccountInfoRequest turns the userAccountInfo elements of the answer
 * into the "userAccountInfo" list of the result bundle.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;

/**
 * Asks for the account entries of a user id.
 */
public class GetAccountInfoByIdRequest extends AccountInfoRequest {
    public GetAccountInfoByIdRequest(Context context, String userId, String queryRange, Bundle extra) {
        super("/IUserInfoMng/getUserAcctInfo", "GetUserAcctInfoReq");
        put("userID", userId);
        put("queryRange", queryRange);
    }
}
