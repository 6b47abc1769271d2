/*
 * Stand-in for the HwID open SDK (com.huawei.cloudservice.opensdk), not the real SDK: reads a token
 * request's result bundle ("ret_code" 0 means success, "access_token" the token). The stand-in
 * account answers such a request through CloudAccountManager.exchangeAccessToken.
 */
package com.huawei.cloudservice.opensdk;

import android.os.Bundle;

public final class OutReturn {
    public static final String RET_CODE = "ret_code";
    public static final String ACCESS_TOKEN = "access_token";

    private OutReturn() {
    }

    public static boolean isRequestSuccess(Bundle bundle) {
        return bundle != null && bundle.getInt(RET_CODE, -1) == 0;
    }

    public static String getAccessToken(Bundle bundle) {
        return bundle == null ? null : bundle.getString(ACCESS_TOKEN);
    }

    public static int getRetCode(Bundle bundle) {
        return bundle == null ? -1 : bundle.getInt(RET_CODE, -1);
    }
}
