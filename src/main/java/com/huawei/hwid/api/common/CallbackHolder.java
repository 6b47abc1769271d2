package com.huawei.hwid.api.common;

import android.content.Context;

import com.huawei.cloudservice.CloudRequestHandler;

/**
 * Keeps the caller's handler while a password check runs on another screen.
 */
final class CallbackHolder {
    private static CloudRequestHandler handler;

    private CallbackHolder() {
    }

    static synchronized void register(Context context, CloudRequestHandler requestHandler) {
        handler = requestHandler;
    }

    static synchronized CloudRequestHandler getHandler() {
        return handler;
    }
}
