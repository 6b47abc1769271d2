/*
 * Maintains the contactsync table, which maps a local contact ID to an etag, a uuid and a guid.
 * The rows are ContactDataEntry objects whose value, label, extra and key carry contact_id, etag,
 * uuid and guid, in that order. Deletes and replaces are sent as one batch. Each keyed lookup
 * issues one query per key and concatenates what it finds. readRow is the single place that turns
 * a cursor row into an entry, so every SELECT here must list its columns in the same order.
 */
package com.huawei.android.hicloud.sync.database;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ContactSyncOperator
  extends DatabaseOperator
{
  public final void batchDelete(List<String> contactIds)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "batchDelete begin ");
    }
    if ((contactIds == null) || (contactIds.isEmpty())) {
      return;
    }
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "batchDelete , request = " + contactIds.size());
    }
    // IDs containing the substring "C1" are skipped and keep their rows. For example, "4", "C12"
    // and "9" delete only rows 4 and 9. A null ID throws NullPointerException at the contains
    // check.
    ArrayList rows = new ArrayList();
    Iterator<String> iterator = contactIds.iterator();
    while (iterator.hasNext())
    {
      String contactId = iterator.next();
      if (!contactId.contains("C1")) {
        rows.add(new String[] { contactId });
      }
    }
    executeBatch("DELETE FROM contactsync WHERE contact_id = ? ", rows);
  }
  
  public final void batchReplace(List<ContactDataEntry> entries)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "batchReplace begin ");
    }
    if ((entries == null) || (entries.isEmpty())) {
      return;
    }
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "batchReplace , request = " + entries.size());
    }
    ArrayList rows = new ArrayList();
    Iterator<ContactDataEntry> iterator = entries.iterator();
    while (iterator.hasNext())
    {
      ContactDataEntry entry = iterator.next();
      // The array order must match the column list of the REPLACE statement below, and readRow
      // reads the columns back in the same order.
      rows.add(new String[] { entry.getValue(), entry.getLabel(), entry.getExtra(), entry.getKey() });
    }
    executeBatch("REPLACE INTO contactsync(contact_id,etag,uuid,guid) VALUES(?,?,?,?)", rows);
  }
  
  public final ArrayList<ContactDataEntry> queryAll()
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "query4Vo");
    }
    // The result is returned as it is, without the null check that the keyed lookups apply to each
    // query's result.
    return queryList("SELECT contact_id,etag,uuid,guid FROM  contactsync", null);
  }
  
  public final ArrayList<ContactDataEntry> queryByContactIds(List<String> contactIds)
  {
    // The list is created before the input checks, so null or empty input yields an empty list,
    // never null.
    ArrayList<ContactDataEntry> entries = new ArrayList<ContactDataEntry>();
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "query4Guid begin");
    }
    if ((contactIds == null) || (contactIds.isEmpty())) {
      return entries;
    }
    // One query runs per ID, and results keep the input order. An ID that appears twice in the
    // list returns its rows twice.
    for (int i = 0; i < contactIds.size(); i = i + 1) {
      ArrayList<ContactDataEntry> found = queryList("SELECT contact_id,etag,uuid,guid FROM  contactsync where contact_id = ? ", new String[] { contactIds.get(i) });
      if (found != null) {
        entries.addAll(found);
      }
    }
    return entries;
  }
  
  public final ArrayList<ContactDataEntry> queryByGuids(Set<String> guids)
  {
    ArrayList<ContactDataEntry> entries = new ArrayList<ContactDataEntry>();
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "queryUuidByGuid begin");
    }
    if ((guids == null) || (guids.isEmpty())) {
      return entries;
    }
    // The Set input rules out repeated guids. Result order follows the set's iteration order.
    Iterator<String> iterator = guids.iterator();
    while (iterator.hasNext()) {
      ArrayList<ContactDataEntry> found = queryList("SELECT contact_id,etag,uuid,guid FROM  contactsync where guid = ? ", new String[] { iterator.next() });
      if (found != null) {
        entries.addAll(found);
      }
    }
    return entries;
  }
  
  public final ArrayList<ContactDataEntry> queryByUuids(Set<String> uuids)
  {
    ArrayList<ContactDataEntry> entries = new ArrayList<ContactDataEntry>();
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("ContactSyncOperator", "query4Guid begin");
    }
    if ((uuids == null) || (uuids.isEmpty())) {
      return entries;
    }
    // This is the same per-key loop as the guid lookup, filtered on the uuid column instead.
    Iterator<String> iterator = uuids.iterator();
    while (iterator.hasNext()) {
      ArrayList<ContactDataEntry> found = queryList("SELECT contact_id,etag,uuid,guid FROM  contactsync where uuid = ? ", new String[] { iterator.next() });
      if (found != null) {
        entries.addAll(found);
      }
    }
    return entries;
  }
  
  @Override
  final Object readRow(Cursor cursor)
  {
    // The column indexes follow the SELECT column order used by every query in this class.
    ContactDataEntry entry = new ContactDataEntry();
    entry.setValue(cursor.getString(0));
    entry.setLabel(cursor.getString(1));
    entry.setExtra(cursor.getString(2));
    entry.setKey(cursor.getString(3));
    return entry;
  }
}
