/*
 * Opens CloudAlbumActivity when the photo upload row is tapped, marking the launch with a
 * startSource extra of cloudService.
 */
package com.huawei.android.hicloud.hisync.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.huawei.android.hicloud.hisync.activity.CloudAlbumActivity;

final class CloudAlbumClickListener implements OnClickListener {

    final SyncSettingAdapter adapter;

    CloudAlbumClickListener(SyncSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The class is bound through the application context, but the activity is started from the
        // adapter's context.
        intent.setClass(adapter.context.getApplicationContext(), CloudAlbumActivity.class);
        intent.putExtra("startSource", "cloudService");
        adapter.context.startActivity(intent);
    }
}
