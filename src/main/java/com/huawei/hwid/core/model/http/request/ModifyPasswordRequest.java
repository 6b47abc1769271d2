/*
 * Posts the account name and the old and new password values unchanged, as oldPassword and
 * newPassword. Both names contain "password", so BundleFormatter masks them.
 */
package com.huawei.hwid.core.model.http.request;

import android.content.Context;
import android.os.Bundle;
import com.huawei.hwid.core.model.http.HttpRequest;

/**
 * Changes the password of an account, checked against the old one.
 */
public class ModifyPasswordRequest extends HttpRequest {
    public ModifyPasswordRequest(Context context, String accountName, String oldPassword, String newPassword) {
        super("/IUserPwdMng/updatePwd", "UpdatePwdReq");
        put("userAccount", accountName);
        put("oldPassword", oldPassword);
        put("newPassword", newPassword);
    }
}
