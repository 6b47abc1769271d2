/*
 * Forwards callback messages by starting CloudGallaryService with an Intent that carries the
 * message ID and an optional Bundle. The context used to start it is kept in a static volatile
 * field that setContext sets and clearContext clears. Messages sent before setContext, or after
 * clearContext, are dropped with only an info log.
 */
package com.huawei.android.cg.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.log.CgLogger;

/**
 * UploadCallback消息分发类。
 *
 */
public final class CallbackSender {

    private static final String logTag = (CallbackSender.class.getSimpleName() + "[v2.0.0]");

    private static volatile Context context = null;

    private CallbackSender() {
    }

    /**
     * 发送回调通知 msgID。
     * 
     * @param msgID
     * @param bundle
     */
    public static void sendCallBackMsg(int msgID, Bundle bundle) {
        // A message ID of 0 is never sent, even when a context is set.
        if (context != null && msgID != 0) {
            Intent intent = new Intent();
            intent.setClass(context, CloudGallaryService.class);
            // This replaces the component set on the line above with the same class name in the
            // context's own package.
            intent.setClassName(context, "com.huawei.android.cg.CloudGallaryService");
            intent.putExtra("msgID", msgID);
            if (bundle != null) {
                intent.putExtra("bundle", bundle);
            }
            context.startService(intent);
        } else if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(logTag, "sendCallBackMsg can not send callback context is null or MSGID ==0!");
        }
    }

    /**
     * 设置上下文。
     * 
     * @param serviceContext
     */
    public static void setContext(Context serviceContext) {
        context = serviceContext;
    }

    /**
     * 清除上下文。
     */
    public static void clearContext() {
        context = null;
    }
}
