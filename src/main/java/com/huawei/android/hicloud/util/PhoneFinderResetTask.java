/*
 * A Timer callback that calls the owner's exitGalleryAndSync when it fires. Whoever schedules it
 * picks the delay, and the task keeps no state besides its owner.
 */
package com.huawei.android.hicloud.util;

import java.util.TimerTask;

/**
 * Runs once phone finder had its time to shut down: the gallery and sync are told to exit next.
 */
final class PhoneFinderResetTask extends TimerTask {
    final NewHiSyncUtil owner;

    PhoneFinderResetTask(NewHiSyncUtil owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.exitGalleryAndSync();
    }
}
