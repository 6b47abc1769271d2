/*
 * Answers a two-button dialog about the cloud album network switch. Either button sets the given
 * switch, stores the same value under "cloud_album_netswitch" in the activity's preferences, and
 * reports it through AppInfoUtil under "isAlbum3GAllow".
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil.DialogBtnEven;
import com.huawei.android.util.AppInfoUtil;

final class AlbumNetSwitchCallback implements DialogBtnEven {
    final CloudAlbumActivity activity;
    private final CompoundButton button;

    AlbumNetSwitchCallback(CloudAlbumActivity cloudAlbumActivity, CompoundButton compoundButton) {
        this.activity = cloudAlbumActivity;
        this.button = compoundButton;
    }

    @Override
    public final void onPositiveClick() {
        // The preference is committed before the change is reported, so the stored value is
        // already written when notifySwitchChange2 runs.
        this.button.setChecked(true);
        this.activity.preferences.edit().putBoolean("cloud_album_netswitch", true).commit();
        AppInfoUtil.notifySwitchChange2("isAlbum3GAllow", true);
    }

    @Override
    public final void onNegativeClick() {
        // The negative path mirrors the positive one with false, so either answer leaves the
        // switch, the preference and the report in agreement.
        this.button.setChecked(false);
        this.activity.preferences.edit().putBoolean("cloud_album_netswitch", false).commit();
        AppInfoUtil.notifySwitchChange2("isAlbum3GAllow", false);
    }
}
