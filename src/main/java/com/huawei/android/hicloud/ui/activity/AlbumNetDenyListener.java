/*
 * Dialog button handler that turns the album mobile-data switch off. It unchecks and re-enables
 * the switch, stores false under cloud_album_netswitch in the activity's preferences with a
 * synchronous commit, and only then tells the gallery facade that isAlbum3GAllow is false.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;

final class AlbumNetDenyListener implements DialogInterface.OnClickListener {
    final CloudGallerySettingActivity activity;
    private final CompoundButton button;

    AlbumNetDenyListener(CloudGallerySettingActivity cloudGallerySettingActivity, CompoundButton compoundButton) {
        this.activity = cloudGallerySettingActivity;
        this.button = compoundButton;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.button.setChecked(false);
        this.button.setEnabled(true);
        this.activity.preferences.edit().putBoolean("cloud_album_netswitch", false).commit();
        CloudGalleryFacade.notifySwitchChange("isAlbum3GAllow", false);
    }
}
