/*
 * Static entry points that forward account, switch, push and status events to CloudGalleryFacade;
 * only start checks the stored cloud album switch, while every other method calls the facade
 * unconditionally.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.os.Bundle;

import com.huawei.android.hicloud.util.AppContextHolder;

/**
 * Starts the cloud gallery service's work when the cloud album switch is on.
 */
public final class CloudGalleryHelper {
    private CloudGalleryHelper() {
    }

    public static void start() {
        // The switch is read from cloud_photo_cfg on every call and defaults to false, so with no
        // stored value nothing starts.
        if (AppContextHolder.getContext().getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_switch", false)) {
            CloudGalleryFacade.notifyLoginSuccess();
        }
    }

    /**
     * Tells the gallery service the account is leaving.
     */
    public static void sendExitMessage() {
        CloudGalleryFacade.notifyLoginOff();
    }

    /**
     * Asks the facade to schedule the service stop rather than stopping it here.
     */
    public static void release() {
        CloudGalleryFacade.scheduleServiceStop();
    }

    /**
     * The upload status of one album type ("0" photos): status 1 while uploading, updatetime.
     */
    public static Bundle queryGalleryStatus(String type) {
        // The bundle is whatever the facade returns for the type string, passed back unchanged.
        return CloudGalleryFacade.getAlbumBundle(type);
    }

    // --- members the SIM and push receivers (part 08) call ---

    /**
     * The account was locked (SIM changed): the gallery service stops working with it until the
     * sign-in after the unlock (start()).
     */
    public static void handleAccountLock() {
        // Same facade call as sendExitMessage.
        CloudGalleryFacade.notifyLoginOff();
    }

    /**
     * Hands the push token to the gallery service.
     */
    public static void registerPushToken(String token) {
        CloudGalleryFacade.setConfigValue(token);
    }

    /**
     * Hands a gallery push message (commands 101 to 200) to the gallery service.
     */
    public static void receivePushMessage(byte[] message) {
        CloudGalleryFacade.setAuthData(message);
    }

    // --- members the IBackupService copy of the backup service calls ---

    public static void notifyLogin() {
        // Unlike start, signals the login without checking the cloud album switch.
        CloudGalleryFacade.notifyLoginSuccess();
    }

    /** Hands a gallery switch ("isCloudAlbumOn", "isPhotoUpOn" ...) to the gallery service. */
    public static void setSwitch(String key, boolean value) {
        CloudGalleryFacade.notifySwitchChange(key, value);
    }
}
