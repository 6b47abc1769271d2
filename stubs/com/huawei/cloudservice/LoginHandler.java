/*
 * Stand-in for the HwID sign-in SDK (com.huawei.cloudservice), not the real SDK: the callback of
 * CloudAccount.getAccountsByType.
 */
package com.huawei.cloudservice;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface LoginHandler {
    void onLogin(CloudAccount[] accounts, int index);

    void onLogout(CloudAccount[] accounts, int index);

    void onFinish(CloudAccount[] accounts);

    void onError(ErrorStatus errorStatus);
}
