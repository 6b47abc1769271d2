/*
 * Whichever dialog button is pressed, the activity's sync layout is made enabled and clickable
 * again, so it responds to taps once more.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class EnableButtonClickListener implements DialogInterface.OnClickListener {
    final CloudGalleryActivity activity;

    EnableButtonClickListener(CloudGalleryActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.syncLayout.setEnabled(true);
        this.activity.syncLayout.setClickable(true);
    }
}
