/*
 * Static entry point that forwards gallery requests to one shared protocol object. init must run
 * first: until it does, instance is null and every forwarding method does nothing, returning null
 * or false where it has a result.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hicloud.common.account.AccountLoginManager;
import com.huawei.android.hicloud.hisync.model.ItemInfo;

import java.util.List;

public final class CloudGalleryFacade {
    /**
     * Set only by init, from the manager's singleton getter; the other methods read it without
     * locking.
     */
    static ICloudGalleryProtocol instance;

    static {
        instance = null;
    }

    /**
     * Calling init again keeps the same instance and replaces its context. The gallery service's
     * auth-failed broadcast (sent by MessageHandler) is heard from here on and starts a new login.
     */
    public static synchronized void init(Context context) {
        // getInstance creates the manager on first use, so after this line instance is set and the
        // check below passes.
        instance = CloudGalleryManager.getInstance();
        if (instance != null) {
            instance.init(context);
        }
        // On every call the receiver is unregistered before it is registered again, using the
        // context passed in this time.
        AccountLoginManager.getInstance().unregisterAuthFailedReceiver(context);
        AccountLoginManager.getInstance().registerAuthFailedReceiver(context);
    }

    public static void notifyLoginSuccess() {
        if (instance != null) {
            instance.notifyLoginSuccess();
        }
    }

    public static void notifyLoginOff() {
        if (instance != null) {
            instance.notifyLoginOff();
        }
    }

    public static void refreshAppConfig() {
        if (instance != null) {
            instance.refreshAppConfig();
        }
    }

    public static void notifySwitchChange(String key, boolean value) {
        if (instance != null) {
            instance.notifySwitchChange(key, value);
        }
    }

    public static Bundle getAlbumBundle(String type) {
        // Returns null before init; after it, returns the manager's result, which may be computed
        // when no cached bundle exists.
        return instance == null ? null : instance.getAlbumBundle(type);
    }

    public static void requestPhotoSize() {
        if (instance != null) {
            instance.requestPhotoSize();
        }
    }

    public static void requestTagAuth() {
        if (instance != null) {
            instance.requestTagAuth();
        }
    }

    public static boolean isPhotoSyncEnabled() {
        // Reports false before init, whatever the manager would report.
        return instance == null ? false : instance.isPhotoSyncEnabled();
    }

    public static boolean hasAssistantApp() {
        return instance == null ? false : instance.hasAssistantApp();
    }

    public static void clearCloudCache() {
        if (instance != null) {
            instance.clearCloudCache();
        }
    }

    public static List<ItemInfo> getAppInfoList() {
        return instance == null ? null : instance.getAppInfoList();
    }

    public static boolean isAlbumEnabled() {
        return instance == null ? false : instance.isAlbumEnabled();
    }

    /**
     * Forwards to the manager, which stops the service only when its stored switches and the bound
     * flag allow it.
     */
    public static void scheduleServiceStop() {
        if (instance != null) {
            instance.scheduleServiceStop();
        }
    }

    public static void setConfigValue(String cfg) {
        if (instance != null) {
            instance.setConfigValue(cfg);
        }
    }

    public static void setAuthData(byte[] data) {
        if (instance != null) {
            instance.setAuthData(data);
        }
    }

    public static void clearAllData() {
        if (instance != null) {
            instance.clearAllData();
        }
    }
}
