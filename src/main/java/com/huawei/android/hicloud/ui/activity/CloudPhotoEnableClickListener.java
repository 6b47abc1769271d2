package com.huawei.android.hicloud.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

final class CloudPhotoEnableClickListener implements View.OnClickListener {
    final CloudGalleryActivity activity;
    private final CompoundButton checkBox;
    private final boolean isChecked;

    CloudPhotoEnableClickListener(CloudGalleryActivity activity, CompoundButton checkBox, boolean isChecked) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.isChecked = isChecked;
    }

    /**
     * Sets the check box to the opposite of isChecked and re-enables it. It then stores
     * isCloudPhotoAllowStatus as true with a blocking commit before dismissing the dialog.
     */
    public final void onClick(View v) {
        this.checkBox.setChecked(!this.isChecked);
        this.checkBox.setEnabled(true);
        this.activity.prefs.edit().putBoolean("isCloudPhotoAllowStatus", true).commit();
        this.activity.dialog.dismiss();
    }
}
