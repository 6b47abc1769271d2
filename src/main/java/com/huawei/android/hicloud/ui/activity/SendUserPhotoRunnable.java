/*
 * Reads the local user photo as a bitmap and sends it under the photoBitmap key in a local
 * broadcast with the get-local-user-photo action, so only receivers in this app get it.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

final class SendUserPhotoRunnable implements Runnable {
    final NewHiSyncSettingActivity activity;

    SendUserPhotoRunnable(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Bitmap bitmap = com.huawei.android.hicloud.util.UserPhotoUtil.getLocalPhoto();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bitmap is stored in the Bundle as a Parcelable, and a null bitmap is stored under
        // the key as null.
        bundle.putParcelable("photoBitmap", bitmap);
        intent.putExtras(bundle);
        intent.setAction("com.huawei.hicloud.intent.getlocaluserphoto");
        android.support.v4.content.LocalBroadcastManager
                .getInstance(activity.activity)
                .sendBroadcast(intent);
    }
}
