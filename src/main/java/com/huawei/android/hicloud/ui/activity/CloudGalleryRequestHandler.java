/*
 * Callback for a cloud service request that, on success, posts a message with code 1111 to the
 * gallery activity's handler so the follow-up runs there. The result Bundle is not passed along,
 * so the handler must act on that code alone.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CloudGalleryRequestHandler implements CloudRequestHandler {
    final CloudGalleryActivity activity;

    CloudGalleryRequestHandler(CloudGalleryActivity cloudGalleryActivity) {
        this.activity = cloudGalleryActivity;
    }

    public final void onFinish(Bundle bundle) {
        Message message = new Message();
        message.what = 1111;
        this.activity.handler.sendMessage(message);
    }

    public final void onError(ErrorStatus errorStatus) {

    }
}
