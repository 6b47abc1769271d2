/*
 * Shows a one-time permission notice per entry number. Both the album switch and the per-entry
 * shown flag are read from the same cloud photo preferences file.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.R;

/**
 * Tells the user once, per entry (1 gallery screens, 2 main screen left from the settings
 * entrance), that shared photos are on while the cloud album switch is set.
 */
public final class CloudPhotoShareDialog {
    private final Activity activity;

    public CloudPhotoShareDialog(Activity activity) {
        this.activity = activity;
    }

    public final void show(int entry) {
        SharedPreferences prefs = this.activity.getSharedPreferences("cloud_photo_cfg", 0);
        // Entry 2, for example, uses the key photo_share_dialog_shown_2, so each entry shows at
        // most once, independently of the others.
        String shownKey = "photo_share_dialog_shown_" + entry;
        // With the switch off nothing is recorded, so the notice can still appear once the switch
        // is turned on.
        if (!prefs.getBoolean("cloud_album_switch", false) || prefs.getBoolean(shownKey, false)) {
            return;
        }
        // Written before the finishing check, so a call on a finishing screen still uses up that
        // entry's one showing.
        prefs.edit().putBoolean(shownKey, true).commit();
        if (this.activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.gallery_support_photoshare_permission_label)
                .setMessage(R.string.gallery_support_photoshare_permission_desc)
                .setPositiveButton(R.string.user_permission_ok, null)
                .show();
    }
}
