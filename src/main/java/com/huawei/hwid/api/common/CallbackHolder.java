/*
 * A single static slot shared between the code that starts the identity check and the screen's
 * result path. register stores the handler, replacing any earlier one. onResult takes it and
 * clears the slot under the class lock, so each result is delivered at most once and a second
 * onResult finds nothing.
 */
package com.huawei.hwid.api.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * Keeps the caller's handler while a password check runs on another screen (CheckIdentityActivity),
 * and hands that screen's result to it once: RESULT_OK finishes with the result's extras, anything
 * else is a cancelled check (3002, as a cancelled logout).
 */
public final class CallbackHolder {
    private static CloudRequestHandler handler;

    private CallbackHolder() {
    }

    static synchronized void register(Context context, CloudRequestHandler requestHandler) {
        handler = requestHandler;
    }

    static synchronized CloudRequestHandler getHandler() {
        return handler;
    }

    /** The identity check ended with this result; the waiting handler, if any, gets it. */
    public static void onResult(int resultCode, Intent data) {
        CloudRequestHandler waiting;
        synchronized (CallbackHolder.class) {
            waiting = handler;
            handler = null;
        }
        // No handler was registered, or it was already served: the result is dropped.
        if (waiting == null) {
            return;
        }
        // The handler runs after the lock is released, so other threads calling register or
        // getHandler are not blocked while it works.
        if (resultCode == Activity.RESULT_OK) {
            // A missing intent or missing extras still counts as success, with an empty Bundle.
            Bundle extras = data == null ? null : data.getExtras();
            waiting.onFinish(extras == null ? new Bundle() : extras);
        } else {
            waiting.onError(new ErrorStatus(3002, "check identity cancel: press cancel or back key"));
        }
    }
}
