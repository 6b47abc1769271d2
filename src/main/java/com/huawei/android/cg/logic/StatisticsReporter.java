/*
 * Only logs the event number at info level under its own tag; nothing is counted, stored or sent.
 */
package com.huawei.android.cg.logic;

import com.huawei.android.cg.log.CgLogger;

/**
 * Stand-in for the download statistics of the analytics SDK (not part of this app): the event is
 * written to the log only.
 */
public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void reportEvent(int event) {
        CgLogger.logInfo("StatisticsReporter", "download event:" + event);
    }
}
