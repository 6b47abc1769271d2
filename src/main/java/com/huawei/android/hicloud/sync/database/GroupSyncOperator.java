/*
 * Maintains the groupsync table, which maps a local group ID to an etag, a uuid, a guid and a
 * hash. The rows are ContactDataDetail objects whose value, label, extra, key and format carry
 * those five columns, in that order. Deletes and replaces are batched, and readRow maps each
 * queried row back into a detail object.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.hicloud.sync.ContactBean.ContactDataDetail;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GroupSyncOperator
  extends DatabaseOperator
{
  public final void batchDelete(List<String> groupIds)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("GroupSyncOperator", "batchDelete begin");
    }
    if ((groupIds == null) || (groupIds.isEmpty())) {
      return;
    }
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("GroupSyncOperator", "batchDelete , request = " + groupIds.size());
    }
    // IDs containing the substring "G1" are skipped and keep their rows. For example, "3", "G15"
    // and "8" delete only rows 3 and 8.
    ArrayList rows = new ArrayList();
    Iterator<String> iterator = groupIds.iterator();
    while (iterator.hasNext())
    {
      String groupId = iterator.next();
      if (!groupId.contains("G1")) {
        rows.add(new String[] { groupId });
      }
    }
    executeBatch("DELETE FROM groupsync WHERE group_id = ? ", rows);
  }
  
  public final void batchReplace(List<ContactDataDetail> details)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("GroupSyncOperator", "batchReplace begin");
    }
    if ((details == null) || (details.isEmpty())) {
      return;
    }
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("GroupSyncOperator", "batchReplace , request = " + details.size());
    }
    ArrayList rows = new ArrayList();
    Iterator<ContactDataDetail> iterator = details.iterator();
    while (iterator.hasNext())
    {
      ContactDataDetail detail = iterator.next();
      // The format field goes into the fifth column, hash, to match the REPLACE column list and
      // readRow's index 4.
      rows.add(new String[] { detail.getValue(), detail.getLabel(), detail.getExtra(), detail.getKey(), detail.getFormat() });
    }
    executeBatch("REPLACE INTO groupsync(group_id,etag,uuid,guid,hash) VALUES(?,?,?,?,?)", rows);
  }
  
  public final ArrayList<ContactDataDetail> queryAll()
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("GroupSyncOperator", "query4Vo");
    }
    // The result is returned without null-to-empty substitution.
    return queryList("SELECT group_id,etag,uuid,guid,hash FROM  groupsync", null);
  }
  
  @Override
  final Object readRow(Cursor cursor)
  {
    // The indexes 0 to 4 follow the column order of the SELECT in queryAll.
    ContactDataDetail detail = new ContactDataDetail();
    detail.setValue(cursor.getString(0));
    detail.setLabel(cursor.getString(1));
    detail.setExtra(cursor.getString(2));
    detail.setKey(cursor.getString(3));
    detail.setFormat(cursor.getString(4));
    return detail;
  }
}
