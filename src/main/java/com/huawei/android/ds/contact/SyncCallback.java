/*
 * Empty marker type that ContactSyncManager stores and passes to ContactSyncThread.
 */
package com.huawei.android.ds.contact;

public interface SyncCallback {}
