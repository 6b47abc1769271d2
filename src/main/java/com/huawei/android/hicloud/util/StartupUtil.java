/*
 * Gives the backup service a single start hook, and that hook only calls
 * CloudGalleryHelper.start().
 */
package com.huawei.android.hicloud.util;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;

/**
 * Work the backup service starts once it runs with a network: the cloud gallery picks up its
 * work when the cloud album switch is on.
 */
public final class StartupUtil {
    private StartupUtil() {
    }

    public static void onServiceStart() {
        CloudGalleryHelper.start();
    }
}
