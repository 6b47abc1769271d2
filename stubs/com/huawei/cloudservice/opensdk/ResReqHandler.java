/*
 * Stand-in for the HwID open SDK (com.huawei.cloudservice.opensdk), not the real SDK: receives the
 * result bundle of a token request (read with OutReturn).
 */
package com.huawei.cloudservice.opensdk;

import android.os.Bundle;

public abstract class ResReqHandler {
    public abstract void onComplete(Bundle bundle);
}
