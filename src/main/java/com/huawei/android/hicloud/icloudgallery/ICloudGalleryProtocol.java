package com.huawei.android.hicloud.icloudgallery;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hicloud.hisync.model.SyncItem2;

import java.util.List;

/**
 * Methods a gallery sync component provides; this interface sets no order or threading rule for
 * calling them.
 */
public interface ICloudGalleryProtocol
{
    void addItem(String item);

    void clearCache();

    List<SyncItem2> getItems();

    void initialize(Context context);

    boolean isConnected();

    boolean isEnabled();

    boolean isSyncing();

    void onDataReceived(byte[] data);

    Bundle queryBundle(String key);

    void refresh();

    void release();

    void reset();

    void resumeSync();

    void setStatus(String key, boolean status);

    void start();

    void startSync();

    void stopSync();
}
