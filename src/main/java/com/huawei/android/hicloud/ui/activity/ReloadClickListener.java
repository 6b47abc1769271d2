package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    ReloadClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * The restore dialog's confirm button: the account password is checked before the albums are
     * queried.
     */
    public final void onClick(DialogInterface dialog, int which) {
        CloudGalleryActivity.checkPassword(this.activity);
    }
}
