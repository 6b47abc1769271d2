/*
 * Shared fields for SDK classes: an app name, a status starting at 1, and a version taken from
 * SnsApiImpl.getResultCode.
 */
package com.huawei.sns.sdk.base;

import com.huawei.sns.sdk.api.SnsApiImpl;

public abstract class SnsSdkBase {
    public String appName;
    protected int status = 1;
    protected int version = SnsApiImpl.getResultCode();

    protected static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
