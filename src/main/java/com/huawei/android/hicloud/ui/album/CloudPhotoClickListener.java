/*
 * Opens the photo screen for the photo row: the cloud gallery, tagged with a start source, when
 * the adapter found cloud album support, otherwise the photo stream screen.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Intent;
import android.view.View;

import com.huawei.android.hicloud.ui.activity.CloudGalleryActivity;
import com.huawei.android.hicloud.ui.activity.PhotoStreamActivity;

final class CloudPhotoClickListener implements View.OnClickListener
{
    final SyncAutoBackupAdapter adapter;

    CloudPhotoClickListener(SyncAutoBackupAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        if(adapter.cloudAlbumEnabled)
        {
            // The target class is set against the application context, but the activity is started
            // from the adapter's own context.
            intent.setClass(adapter.context.getApplicationContext(), CloudGalleryActivity.class);
            intent.putExtra("startSource", "cloudService");
        }
        else
        {
            intent.setClass(adapter.context.getApplicationContext(), PhotoStreamActivity.class);
        }
        adapter.context.startActivity(intent);
    }
}
