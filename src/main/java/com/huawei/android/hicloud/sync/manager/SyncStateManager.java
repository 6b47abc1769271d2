/*
 * Adds no members, and its private constructor blocks instances, so only the inherited static
 * state is reached through it.
 */
package com.huawei.android.hicloud.sync.manager;

/**
 * The recovery screen's name for com.huawei.android.hicloud.sync.state.SyncStateManager; the same
 * static state, reached under this package.
 */
public final class SyncStateManager extends com.huawei.android.hicloud.sync.state.SyncStateManager {
    private SyncStateManager() {
    }
}
