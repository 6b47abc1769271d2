/*
 * Listens for in-process cloud album broadcasts for the activity that created it and pushes their
 * data into that activity's views. A status broadcast stores its bundle under the bundle's "type"
 * string and refreshes that adapter row. A result broadcast sets the photo-permission switch from
 * the bundle's flag.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.HiCloudUtil;

public class CloudGalleryActivity$CGalleryReceiver extends BroadcastReceiver {
    /**
     * Owning activity; its package-visible adapter and photoAllowSwitch fields are read and
     * written directly.
     */
    final CloudGalleryActivity activity;

    public CloudGalleryActivity$CGalleryReceiver(CloudGalleryActivity cloudGalleryActivity) {
        super();
        activity = cloudGalleryActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        try {
            if ("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS".equals(action)) {
                Bundle bundle = intent.getBundleExtra("cloudAlbumStatus");
                if (bundle != null) {
                    String module = bundle.getString("type");
                    HiCloudUtil.putBundle(module, bundle);
                    // The adapter is created only in onResume, so a status may arrive before any
                    // list exists; the bundle is still stored.
                    if (activity.adapter != null) {
                        activity.adapter.refreshItem(module);
                    }
                }
            } else if ("com.huawei.hicloud.intent.action.CLOUDALBUM_RESULT".equals(action)) {
                Bundle bundle = intent.getBundleExtra("cloudAlbumStatus");
                if (bundle != null) {
                    // Disabled around setChecked so onCheckedChanged, which acts only on an
                    // enabled allow switch, opens no dialog.
                    activity.photoAllowSwitch.setEnabled(false);
                    boolean isChecked = bundle.getBoolean("isCloudPhotoAllow");
                    activity.photoAllowSwitch.setChecked(isChecked);
                    activity.photoAllowSwitch.setEnabled(true);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("CloudGalleryActivity", "intent serializable error");
        } catch (Exception e) {
            LogUtil.e("CloudGalleryActivity", "intent serializable error");
        }
    }
}
