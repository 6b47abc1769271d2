/*
 * Keeps the calendarsync table of event_id, etag and guid rows, using the batch, query and exec
 * helpers inherited from Operator. Writers turn each bean or id into one String[] of bind
 * arguments and hand the whole list to execSQL4Batch. Readers run a SELECT and let getVo map each
 * cursor row back to a CalendarSyncBean, so the SELECT's column order and getVo's indexes must
 * stay in step. Null or empty input lists return before any SQL runs.
 */
package com.huawei.android.hicloud.sync.persistence.db.operator;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.hicloud.sync.calendar.CalendarSyncBean;
import com.huawei.android.hicloud.sync.exception.SyncException;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarSyncOperator extends Operator<CalendarSyncBean> {
    private static final String TAG = "CalendarSyncOperator";

    public void batchReplace(List<CalendarSyncBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Each array's order must follow the column list event_id, etag, guid; REPLACE INTO
        // inserts, or replaces a row that conflicts on a unique key.
        ArrayList<String[]> rows = new ArrayList<>();
        for (CalendarSyncBean calendarSyncBean : list) {
            rows.add(new String[]{calendarSyncBean.getEventId(), calendarSyncBean.getEtag(), calendarSyncBean.getGuid()});
        }
        try {
            execSQL4Batch("REPLACE INTO calendarsync(event_id,etag,guid) VALUES(?,?,?)", rows);
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "database error message:" + e.getMessage());
            }
            throw new SyncException(400, "replace calendar sync data fail.");
        }
    }

    public void batchDelete(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // One single-element row per id, so a list of three ids runs the DELETE three times in one
        // batch.
        ArrayList<String[]> rows = new ArrayList<>();
        for (String eventId : list) {
            rows.add(new String[]{eventId});
        }
        execSQL4Batch("DELETE FROM calendarsync WHERE event_id = ? ", rows);
    }

    public void batchDeleteByGuids(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<String[]> rows = new ArrayList<>();
        for (String guid : list) {
            rows.add(new String[]{guid});
        }
        execSQL4Batch("DELETE FROM calendarsync WHERE guid = ? ", rows);
    }

    public List<CalendarSyncBean> query4Vo() {
        List<CalendarSyncBean> queryResult4Vo = queryResult4Vo("SELECT event_id, etag, guid FROM calendarsync", null);
        // A null query result is turned into a new empty list, so callers can iterate without a
        // null check.
        return queryResult4Vo == null ? new ArrayList() : queryResult4Vo;
    }

    public int queryCount() {
        return queryCount("SELECT count(1) FROM calendarsync", null);
    }

    public void deleteAll() {
        execSQL("DELETE FROM calendarsync ", null);
    }

    @Override
    CalendarSyncBean getVo(Cursor cursor) {
        CalendarSyncBean calendarSyncBean = new CalendarSyncBean();
        calendarSyncBean.setEventId(cursor.getString(0));
        calendarSyncBean.setEtag(cursor.getString(1));
        calendarSyncBean.setGuid(cursor.getString(2));
        return calendarSyncBean;
    }
}
