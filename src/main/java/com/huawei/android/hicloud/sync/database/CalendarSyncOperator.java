/*
 * Keeps the calendarsync table, which links a local event ID to an etag and a guid, in step with
 * ScheduleHolder objects. Writes go through executeBatch with one String array per row. Reads go
 * through queryList, and readRow turns each cursor row back into a ScheduleHolder. The holder's
 * title, summary and url carry event_id, etag and guid in that order, both when writing and when
 * reading, so the two mappings must change together.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.schedule.ScheduleHolder;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CalendarSyncOperator
  extends DatabaseOperator
{
  public final void batchDeleteByEventId(List<String> eventIds)
  {
    if ((eventIds == null) || (eventIds.isEmpty())) {
      return;
    }
    // Each one-element array fills the statement's single placeholder, so a list of "12" and "15"
    // becomes two deletes in one batch.
    ArrayList rows = new ArrayList();
    Iterator<String> iterator = eventIds.iterator();
    while (iterator.hasNext()) {
      rows.add(new String[] { iterator.next() });
    }
    executeBatch("DELETE FROM calendarsync WHERE event_id = ? ", rows);
  }
  
  public final void batchDeleteByGuid(List<String> guids)
  {
    if ((guids == null) || (guids.isEmpty())) {
      return;
    }
    ArrayList rows = new ArrayList();
    Iterator<String> iterator = guids.iterator();
    while (iterator.hasNext()) {
      rows.add(new String[] { iterator.next() });
    }
    executeBatch("DELETE FROM calendarsync WHERE guid = ? ", rows);
  }
  
  public final void batchReplace(List<ScheduleHolder> holders)
  {
    if ((holders == null) || (holders.isEmpty())) {
      return;
    }
    ArrayList rows = new ArrayList();
    // A row that clashes with an existing row on a unique key is replaced rather than rejected, so
    // sending the same event again updates its etag and guid.
    for (ScheduleHolder holder : holders) {
      rows.add(new String[] { holder.getTitle(), holder.getSummary(), holder.getUrl() });
    }
    try
    {
      executeBatch("REPLACE INTO calendarsync(event_id,etag,guid) VALUES(?,?,?)", rows);
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("CalendarSyncOperator", "database error message:" + e.getMessage());
      }
      // Any failure reaches callers as an unchecked SyncServerException with code 400, and only
      // the original error's message is logged.
      throw new SyncServerException(400, "replace calendar sync data fail.");
    }
  }
  
  public final List<ScheduleHolder> queryAll()
  {
    ArrayList<ScheduleHolder> holders = queryList("SELECT event_id, etag, guid FROM calendarsync", null);
    // A null result becomes an empty list, so callers can iterate without a check.
    return holders == null ? new ArrayList<ScheduleHolder>() : holders;
  }
  
  @Override
  final Object readRow(Cursor cursor)
  {
    ScheduleHolder holder = new ScheduleHolder();
    holder.setTitle(cursor.getString(0));
    holder.setSummary(cursor.getString(1));
    holder.setUrl(cursor.getString(2));
    return holder;
  }
}
