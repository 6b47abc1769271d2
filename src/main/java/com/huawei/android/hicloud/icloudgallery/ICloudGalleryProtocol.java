/*
 * Declares the contract a cloud gallery component exposes: setup with a Context, login and logout
 * notices, switch and config updates, album and photo-size queries, tag auth and auth data, cache
 * and data clearing, and scheduling a service stop.
 */
package com.huawei.android.hicloud.icloudgallery;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hicloud.hisync.model.ItemInfo;

import java.util.List;

public interface ICloudGalleryProtocol
{
    void init(Context context);

    void notifyLoginSuccess();

    void notifyLoginOff();

    void refreshAppConfig();

    void notifySwitchChange(String key, boolean value);

    Bundle getAlbumBundle(String type);

    void requestPhotoSize();

    void requestTagAuth();

    boolean isPhotoSyncEnabled();

    boolean hasAssistantApp();

    void clearCloudCache();

    List<ItemInfo> getAppInfoList();

    boolean isAlbumEnabled();

    void scheduleServiceStop();

    void setConfigValue(String cfg);

    void setAuthData(byte[] data);

    void clearAllData();
}
