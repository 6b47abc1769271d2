/*
 * A Timer callback that calls the owner's quitApp when it fires; the delay is chosen by whoever
 * schedules it.
 */
package com.huawei.android.hicloud.util;

import java.util.TimerTask;

/**
 * Runs after the gallery service was told to exit: the app quits.
 */
final class ExitTimerTask extends TimerTask {
    final NewHiSyncUtil owner;

    ExitTimerTask(NewHiSyncUtil owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.quitApp();
    }
}
