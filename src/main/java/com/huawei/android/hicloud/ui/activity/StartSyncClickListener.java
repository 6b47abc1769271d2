package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.task.async.GallerySyncTask;

final class StartSyncClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    StartSyncClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Each click executes the task from GallerySyncTask.newTask with the single argument 1.
        GallerySyncTask.newTask().execute(new Integer[]{Integer.valueOf(1)});
    }
}
