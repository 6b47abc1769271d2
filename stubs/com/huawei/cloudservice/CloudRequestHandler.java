/*
 * Stand-in for the HwID sign-in SDK (com.huawei.cloudservice), not the real SDK: the callback that
 * every account request of the stand-in answers, with a result bundle or an error.
 */
package com.huawei.cloudservice;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onFinish(Bundle bundle);

    void onError(ErrorStatus errorStatus);
}
