package com.huawei.android.hicloud.ui.activity;

import android.view.View;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;

final class CloudPhotoDisableClickListener implements View.OnClickListener {
    final CloudGalleryActivity activity;
    private final boolean isChecked;

    CloudPhotoDisableClickListener(CloudGalleryActivity activity, boolean isChecked) {
        this.activity = activity;
        this.isChecked = isChecked;
    }

    /**
     * Stores isCloudPhotoAllowStatus as false with a blocking commit and passes isChecked on for
     * isCloudPhotoAllow. Only then is the dialog dismissed.
     */
    public final void onClick(View v) {
        this.activity.prefs.edit().putBoolean("isCloudPhotoAllowStatus", false).commit();
        CloudGalleryFacade.notifySwitchChange("isCloudPhotoAllow", this.isChecked);
        this.activity.dialog.dismiss();
    }
}
