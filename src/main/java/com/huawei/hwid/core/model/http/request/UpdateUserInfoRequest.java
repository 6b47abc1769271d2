/*
 * Posts userID and accountValue, plus nickName, loginUserName and languageCode read from userInfo
 * at construction. userInfo must not be null, and later changes to it are not sent.
 */
package com.huawei.hwid.core.model.http.request;

import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Saves the nickname and login name of a user (and a changed account value).
 */
public class UpdateUserInfoRequest extends HttpRequest {
    public UpdateUserInfoRequest(String userId, String accountValue, UserInfo userInfo) {
        super("/IUserInfoMng/updateUserInfo", "UpdateUserInfoReq");
        put("userID", userId);
        put("accountValue", accountValue);
        put("nickName", userInfo.getNickName());
        put("loginUserName", userInfo.getLoginUserName());
        put("languageCode", userInfo.getLanguageCode());
    }
}
