/*
 * Timer task that runs on its Timer's background thread, not the UI thread. It reports the cloud
 * album switch as on, reports the switch keyed by the com.huawei.eassistant package name as on,
 * and then registers that same name through HiCloudUtil.
 */
package com.huawei.android.hicloud.ui.activity;

import java.util.TimerTask;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.util.HiCloudUtil;

final class CloudAlbumEnableTask extends TimerTask {
    final CloudGallerySettingActivity activity;

    CloudAlbumEnableTask(CloudGallerySettingActivity cloudGallerySettingActivity) {
        this.activity = cloudGallerySettingActivity;
    }

    public final void run() {
        CloudGalleryFacade.notifySwitchChange("isCloudAlbumOn", true);

        CloudGalleryFacade.notifySwitchChange("com.huawei.eassistant", true);
        HiCloudUtil.addName("com.huawei.eassistant");
    }
}
