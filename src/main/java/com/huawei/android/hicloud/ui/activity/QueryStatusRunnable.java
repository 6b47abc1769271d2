/*
 * Asks CloudGalleryFacade whether the album is enabled and posts the answer, boxed as a Boolean in
 * obj, to the activity's handler as message 1222.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Message;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;

final class QueryStatusRunnable implements Runnable {
    final CloudGalleryActivity activity;

    QueryStatusRunnable(CloudGalleryActivity cloudGalleryActivity) {
        this.activity = cloudGalleryActivity;
    }

    public final void run() {
        boolean isOpen = CloudGalleryFacade.isAlbumEnabled();
        Message msg = new Message();
        msg.what = 1222;
        msg.obj = isOpen;
        this.activity.handler.sendMessage(msg);
    }
}
