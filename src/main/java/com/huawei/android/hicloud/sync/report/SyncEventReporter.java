/*
 * Adds nothing to EventReporter; callers reach reportEvent through this name, and the private
 * constructor forbids instances.
 */
package com.huawei.android.hicloud.sync.report;

/**
 * The contact sync screen's name for EventReporter.
 */
public final class SyncEventReporter extends EventReporter {
    private SyncEventReporter() {
    }
}
