/*
 * SyncWorker checks isCanceled before each network exchange and after each applied server command,
 * so an implementation can stop a session from another thread.
 */
package com.huawei.android.ds.contact.sync.core;

import com.huawei.android.ds.contact.source.item.ContactItem;

/**
 * What SyncClient and SyncWorker need of a sync source: its name, its settings (URIs, anchors,
 * batch size) and whether it has been cancelled. BaseSyncSource implements it.
 */
public interface SyncTask {
    String getSourceName();

    ContactItem getSyncData();

    boolean isCanceled();
}
