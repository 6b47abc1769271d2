/*
 * Lets the settings and backup screens change the cloud photo switches through CloudBackupConfig,
 * which stores them and notifies readers. Several names lead to the same call, so each screen
 * keeps the name it uses. Sign-in and sign-out go through refresh and clear.
 */
package com.huawei.android.hicloud.common.album;

import android.content.Context;

import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;

/**
 * The album settings calls of the hisync and backup screens; the switches themselves are kept by
 * CloudBackupConfig.
 */
public final class CloudAlbumSettingsHelper {
    private CloudAlbumSettingsHelper() {
    }

    /**
     * enabled must not be null, because CloudBackupConfig unboxes it and would throw
     * NullPointerException.
     */
    public static void onPhotoStreamSwitchChanged(Context context, Boolean enabled) {
        CloudBackupConfig.setPhotoStreamEnabled(context, enabled);
    }

    public static void setPhotoStreamSwitch(Context context, Boolean enabled) {
        CloudBackupConfig.setPhotoStreamEnabled(context, enabled);
    }

    public static void setSharePhotoSwitch(Context context, Boolean enabled) {
        CloudBackupConfig.setShareEnabled(context, enabled);
    }

    public static void setCloudAlbumSwitch(Context context, boolean enabled) {
        CloudBackupConfig.setCloudAlbumSwitch(context, enabled);
    }

    /**
     * Does the same as setCloudAlbumSwitch.
     */
    public static void setCloudAlbumEnabled(Context context, boolean enabled) {
        CloudBackupConfig.setCloudAlbumSwitch(context, enabled);
    }

    public static void clearSettings(Context context) {
        CloudBackupConfig.clear(context);
    }

    public static void onLoginConfirmed(Context context) {
        CloudBackupConfig.refresh(context);
    }

    /**
     * Tells the cloud gallery service that the app is exiting.
     */
    public static void sendExitMessage(Context context) {
        // The context is not used.
        CloudGalleryHelper.sendExitMessage();
    }
}
