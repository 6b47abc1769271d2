/*
 * Starts CloudGallaryService with an Intent that carries a callback message ID and an optional
 * Bundle. A Context must be registered with setContext before sendCallback does anything, and
 * clearContext turns sending off again.
 */
package com.huawei.android.cg.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.util.Logger;

// checkstyle:off
public final class CallbackHelper {
    private static final String TAG = CallbackHelper.class.getSimpleName() + "[v1.3.0]";
    // checkstyle:on

    private volatile static Context context = null;

    private CallbackHelper() {

    }

    /**
     * 启动CloudGallaryService发送回调消息
     * 
     * @param msgID
     * @param bundle
     */
    public static void sendCallback(int msgID, Bundle bundle) {
        // An ID of 0 counts as no message, so both a missing Context and ID 0 only log and start
        // nothing.
        if (context != null && msgID != 0) {
            Intent intent = new Intent();
            intent.setClass(context, CloudGallaryService.class);
            intent.setClassName(context, "com.huawei.android.cg.CloudGallaryService");
            intent.putExtra("msgID", msgID);
            if (null != bundle) {
                intent.putExtra("bundle", bundle);
            }
            // The receiving service reads the ID under "msgID" and the optional payload under
            // "bundle".
            context.startService(intent);
        } else {
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG, "sendCallBackMsg can not send callback context is null or MSGID ==0!");
            }
        }
    }

    public static void setContext(Context c) {
        CallbackHelper.context = c;
    }

    public static void clearContext() {
        CallbackHelper.context = null;
    }

}
