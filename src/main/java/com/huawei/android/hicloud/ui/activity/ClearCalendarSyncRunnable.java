/*
 * Clears locally stored calendar sync data. It first clears the calendar ctag records through a
 * batch updater, then deletes every row of the calendarsync table.
 */
package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.sync.database.CalendarSyncOperator;
import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;

final class ClearCalendarSyncRunnable implements Runnable {
    final SyncCalendarActivity activity;

    ClearCalendarSyncRunnable(SyncCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            com.huawei.android.hicloud.util.HiSyncLog.debug("SyncCalendarActivity", "clear calendar sync data.");
            new CtagBatchUpdater().clearByType("calendar");
            new CalendarSyncOperator().execSql("DELETE FROM calendarsync ");
        } catch (Exception e) {
            // Any exception from either step is caught and logged at info level. If the ctag clear
            // throws, the table delete never runs.
            com.huawei.android.hicloud.util.HiSyncLog.info("SyncCalendarActivity",
                    "clear calendar sync data fail ", e);
        }
    }
}
