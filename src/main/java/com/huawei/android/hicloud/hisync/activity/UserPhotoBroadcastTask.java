/*
 * Reads the user's photo through PhotoUtils and sends it as an in-process local broadcast with
 * action "com.huawei.hicloud.intent.getlocaluserphoto". The bitmap goes in the extra
 * "photoBitmap", and only receivers registered with LocalBroadcastManager get it.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.util.PhotoUtils;

final class UserPhotoBroadcastTask implements Runnable {
    final NewHiSyncSettingActivity activity;

    UserPhotoBroadcastTask(NewHiSyncSettingActivity newHiSyncSettingActivity) {
        this.activity = newHiSyncSettingActivity;
    }

    @Override
    public final void run() {
        // Construction with the activity context comes before the static getUserPhoto call; the
        // new object is not stored.
        new PhotoUtils(this.activity.activityContext);
        Bitmap bitmap = PhotoUtils.getUserPhoto();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("photoBitmap", bitmap);
        intent.putExtras(bundle);
        intent.setAction("com.huawei.hicloud.intent.getlocaluserphoto");
        LocalBroadcastManager.getInstance(this.activity.activityContext).sendBroadcast(intent);
    }
}
