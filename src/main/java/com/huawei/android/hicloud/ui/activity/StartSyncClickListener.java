/*
 * On any dialog button, a new CloudAlbumTask is taken from its factory and executed. Which button
 * was pressed plays no part, and no instance is kept between clicks.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.task.album.CloudAlbumTask;

final class StartSyncClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    StartSyncClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Each click executes the task from CloudAlbumTask.newTask with the single argument 1.
        CloudAlbumTask.newTask().execute(new Integer[]{Integer.valueOf(1)});
    }
}
