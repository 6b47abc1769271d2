/*
 * Posts a user info query for a user id and account name, including the cookie held in MemoryCache
 * for that user id.
 */
package com.huawei.hwid.core.http.request.impl;

import android.content.Context;

import com.huawei.hwid.cache.MemoryCache;
import com.huawei.hwid.core.http.request.HttpRequest;

/**
 * Asks for the user info and account entries of a user, with the cookie StAuthRequest cached.
 */
public class UserInfoRequest extends HttpRequest {
    public UserInfoRequest(Context context, String userId, String accountName, String queryRange) {
        super("/IUserInfoMng/getUserInfo", "GetUserInfoReq");
        put("userID", userId);
        put("userAccount", accountName);
        put("queryRange", queryRange == null ? "1001" : queryRange);
        // The cookie is read once, here, so the answer to StAuthRequest must arrive before this
        // object is built.
        put("cookie", MemoryCache.getInstance(context).getCookie(userId));
    }
}
