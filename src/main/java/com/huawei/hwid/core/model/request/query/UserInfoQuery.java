/*
 * Builds the get-user-info request from a user ID and a query range. It then copies the
 * "userAccountInfo" list from the base class's result bundle under a second key.
 */
package com.huawei.hwid.core.model.request.query;

import android.os.Bundle;

import com.huawei.hwid.core.model.http.request.AccountInfoRequest;

/**
 * Asks for a user's info, devices and account entries; the entries are also handed out as
 * "accountsInfo".
 */
public class UserInfoQuery extends AccountInfoRequest {
    public UserInfoQuery(String userId, String queryRange) {
        super("/IUserInfoMng/getUserInfo", "GetUserInfoReq");
        put("userID", userId);
        put("queryRange", queryRange);
    }

    @Override
    public Bundle getResultBundle() {
        Bundle bundle = super.getResultBundle();
        // Both keys then hold the same list. If the bundle has no "userAccountInfo",
        // "accountsInfo" is stored as null.
        bundle.putParcelableArrayList("accountsInfo", bundle.getParcelableArrayList("userAccountInfo"));
        return bundle;
    }
}
