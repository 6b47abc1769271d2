/*
 * Handles the toggling of an album row's switch. It updates the adapter's suppression map and row,
 * keeps HiCloudUtil's name list in step, forwards the new state to CloudGalleryFacade, commits it
 * under the row's preference key and reports an open or close event for three known keys. Turning
 * a switch on without Wi-Fi shows a long toast.
 */
package com.huawei.android.hicloud.ui.album;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.ItemInfo;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.PrefsUtil;

final class AlbumSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CloudAlbumAdapter adapter;
    private final ItemInfo item;
    private final String prefKey;

    AlbumSwitchListener(CloudAlbumAdapter adapter, ItemInfo item, String prefKey) {
        this.adapter = adapter;
        this.item = item;
        this.prefKey = prefKey;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        if (checked) {
            // The missing Wi-Fi only warns; the switch change still goes ahead below.
            if (!HiCloudUtil.isWifiConnected(this.adapter.context)) {
                Toast.makeText(this.adapter.context, HiCloudUtil.getTertiaryLabel(this.adapter.context), Toast.LENGTH_LONG).show();
            }
            Context context = this.adapter.context;
            HiCloudUtil.isFlagDisabled(context);
        } else {
            String albumName = this.item.getName();
            // When switched off, an album that the adapter last recorded as enabled (status 1 with
            // its switch on) is flagged suppressed and re-bound at once, so the row shows the busy
            // state. For any other album the suppression flag is set to false.
            if (this.adapter.enabledStates.get(albumName) == null || !this.adapter.enabledStates.get(albumName).booleanValue()) {
                this.adapter.suppressedUpdates.put(albumName, Boolean.valueOf(false));
            } else {
                this.adapter.suppressedUpdates.put(albumName, Boolean.valueOf(true));
                this.adapter.refreshItem(albumName);
            }
        }
        String switchKey = this.item.getPath();
        // The name list follows the switch only when the item itself is checked; for an unchecked
        // item it is left as it is.
        if (this.item.isChecked()) {
            if (checked) {
                HiCloudUtil.addName(switchKey);
            } else {
                HiCloudUtil.removeName(switchKey);
            }
        }
        CloudGalleryFacade.notifySwitchChange(switchKey, checked);
        // A blocking commit writes the value before the events below. getView reads this key back
        // when the row is next bound, so it sets what the switch shows then.
        this.adapter.preferences.edit().putBoolean(this.prefKey, checked).commit();
        // Each of the three known keys maps to an open or close event with value "1"; any other
        // key reports nothing.
        if ("cloud_photoup_switch".equals(this.prefKey)) {
            if (checked) {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_OPEN_PHOTOUPLOAD", "1");
            } else {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_CLOSE_PHOTOUPLOAD", "1");
            }
        }
        if ("cloud_videoup_switch".equals(this.prefKey)) {
            if (checked) {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_AUTOBACKUP_OPEN_VIDEO", "1");
            } else {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_AUTOBACKUP_CLOSE_VIDEO", "1");
            }
        }
        if ("cloud_screenshot_switch".equals(this.prefKey)) {
            if (checked) {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_OPEN_SCREENUPLOAD", "1");
            } else {
                PrefsUtil.reportEvent(this.adapter.context, "CLOUDBACKUP_CLOSE_SCREENUPLOAD", "1");
            }
        }
    }
}
