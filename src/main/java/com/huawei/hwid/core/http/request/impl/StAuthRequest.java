/*
 * Posts the account name, app id, service token, and device id and type to stAuth. On success,
 * stores the cookie from the answer in MemoryCache under the userID from the answer, where
 * UserInfoRequest later reads it.
 */
package com.huawei.hwid.core.http.request.impl;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.cache.MemoryCache;
import com.huawei.hwid.core.http.request.HttpRequest;

/**
 * Checks a service token (ST) with the account server; the answer's cookie is cached for the
 * answer's user id.
 */
public class StAuthRequest extends HttpRequest {
    public StAuthRequest(Context context, String accountName, String appId, String serviceToken, String deviceId,
            String deviceType) {
        super("/IUserInfoMng/stAuth", "StAuthReq");
        put("userAccount", accountName);
        put("appID", appId);
        put("serviceToken", serviceToken);
        put("deviceID", deviceId);
        put("deviceType", deviceType);
    }

    @Override
    protected void onResult(Context context, Bundle result) {
        String userId = result.getString("userID");
        String cookie = result.getString("cookie");
        // Both text elements must be present; otherwise the cache is left untouched and any cookie
        // already held for that user stays.
        if (userId != null && cookie != null) {
            MemoryCache.getInstance(context).setCookie(userId, cookie);
        }
    }
}
