/*
 * Dialog button listener whose click does nothing, so pressing that button leaves the activity and
 * its views untouched.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    NoOpClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
