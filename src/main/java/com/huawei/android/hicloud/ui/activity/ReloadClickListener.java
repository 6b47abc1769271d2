package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    ReloadClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button of this dialog reloads the activity's page.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.reloadPage();
    }
}
