/*
 * Opens the sync.db SQLite database at schema version 4 and builds or migrates its tables. These
 * tables record, per data type, which local record maps to which guid and etag, plus a ctag table
 * of name and value pairs. A new file gets the full current schema from onCreate. An existing file
 * goes through onUpgrade, whose version blocks run cumulatively in order, so a version-1 file runs
 * all three. removeDuplicateGuids runs only on that upgrade path, because the unique guid indexes
 * cannot be built while repeated guids remain.
 */
package com.huawei.android.hicloud.sync.storage.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.android.hicloud.sync.contact.LocalContactManager;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SyncDbHelper
  extends SQLiteOpenHelper
{
  public SyncDbHelper(Context context)
  {
    // SQLiteOpenHelper compares this version with the one stored in the file and calls onUpgrade
    // when the stored one is lower. Any schema change needs a higher number here and a matching
    // block in onUpgrade.
    super(context, "sync.db", null, 4);
  }
  
  // Deletes every row whose guid repeats the guid of an earlier row, so the unique guid indexes can be built.
  private static void removeDuplicateGuids(SQLiteDatabase database)
  {
    // Loads the ID and guid of every contact row into memory, in cursor order.
    List<SyncKeyPair> contactPairs = new ArrayList<SyncKeyPair>(200);
    Cursor contactCursor = database.query("contactsync", new String[] { "contact_id", "guid" }, null, null, null, null, null);
    if ((contactCursor != null) && (contactCursor.moveToFirst())) {
      for (int i = 0; i < contactCursor.getCount(); i++)
      {
        SyncKeyPair pair = new SyncKeyPair();
        // The ID is read as an integer and turned back into text, so the delete below matches on
        // its decimal form.
        pair.localId = String.valueOf(contactCursor.getInt(0));
        pair.guid = contactCursor.getString(1);
        contactPairs.add(pair);
        contactCursor.moveToNext();
      }
    }
    Set<String> duplicateContactIds = new HashSet<String>();
    // Each row's guid is compared with every later row's guid, so the first row for a guid
    // survives and every later one is marked. For example, rows (5,g), (7,g), (9,h) and (11,g)
    // mark 7 and 11. Because a set is used, an ID marked twice is deleted once.
    for (int i = 0; i < contactPairs.size() - 1; i++)
    {
      String guid = contactPairs.get(i).guid;
      for (int j = i + 1; j < contactPairs.size(); j++) {
        if (guid.equals(contactPairs.get(j).guid)) {
          duplicateContactIds.add(contactPairs.get(j).localId);
        }
      }
    }
    Iterator<String> contactIterator = duplicateContactIds.iterator();
    while (contactIterator.hasNext()) {
      database.delete("contactsync", "contact_id=?", new String[] { contactIterator.next() });
    }
    // The same load, compare and delete pass runs for groupsync, keyed on group_id.
    List<SyncKeyPair> groupPairs = new ArrayList<SyncKeyPair>(200);
    Cursor groupCursor = database.query("groupsync", new String[] { "group_id", "guid" }, null, null, null, null, null);
    if ((groupCursor != null) && (groupCursor.moveToFirst())) {
      for (int i = 0; i < groupCursor.getCount(); i++)
      {
        SyncKeyPair pair = new SyncKeyPair();
        pair.localId = String.valueOf(groupCursor.getInt(0));
        pair.guid = groupCursor.getString(1);
        groupPairs.add(pair);
        groupCursor.moveToNext();
      }
    }
    Set<String> duplicateGroupIds = new HashSet<String>();
    for (int i = 0; i < groupPairs.size() - 1; i++)
    {
      String guid = groupPairs.get(i).guid;
      for (int j = i + 1; j < groupPairs.size(); j++) {
        if (guid.equals(groupPairs.get(j).guid)) {
          duplicateGroupIds.add(groupPairs.get(j).localId);
        }
      }
    }
    Iterator<String> groupIterator = duplicateGroupIds.iterator();
    while (groupIterator.hasNext()) {
      database.delete("groupsync", "group_id=?", new String[] { groupIterator.next() });
    }
  }
  
  public static boolean deleteSyncDatabase(Context context)
  {
    // Returns true when the file existed and was removed. The next open through a helper builds it
    // again from onCreate.
    return context.deleteDatabase("sync.db");
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("SyncDBHelper", "onCreate");
    }
    // Each statement is guarded with IF NOT EXISTS. The unique guid indexes make SQLite reject a
    // second row with the same guid in any one table.
    database.execSQL("CREATE TABLE IF NOT EXISTS ctag (ctag_name TEXT PRIMARY KEY,ctag_value TEXT NOT NULL);");
    database.execSQL("CREATE TABLE IF NOT EXISTS contactsync (contact_id TEXT  PRIMARY KEY,etag TEXT NOT NULL,uuid TEXT NOT NULL,guid TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_contact_guid ON contactsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS groupsync (group_id INTEGER  PRIMARY KEY,etag TEXT NOT NULL,uuid TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_group_guid ON groupsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS calendarsync (event_id INTEGER NOT NULL PRIMARY KEY, etag TEXT NOT NULL, guid TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_calendar_guid ON calendarsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS wlansync (id TEXT NOT NULL  PRIMARY KEY,etag TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_wlan_guid ON wlansync(guid);");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("SyncDBHelper", "onUpgrade");
    }
    // Files before version 2 lack the calendar and wlan tables.
    if (oldVersion < 2)
    {
      database.execSQL("CREATE TABLE IF NOT EXISTS calendarsync (event_id INTEGER NOT NULL PRIMARY KEY, etag TEXT NOT NULL, guid TEXT NOT NULL);");
      database.execSQL("CREATE TABLE IF NOT EXISTS wlansync (id TEXT NOT NULL  PRIMARY KEY,etag TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    }
    if (oldVersion < 3)
    {
      // Dropping ctag discards every stored ctag value before an empty table is created again.
      database.execSQL("DROP TABLE if exists ctag;");
      database.execSQL("CREATE TABLE IF NOT EXISTS ctag (ctag_name TEXT PRIMARY KEY,ctag_value TEXT NOT NULL);");
      // The calendar and wlan guid indexes are dropped and rebuilt as unique.
      database.execSQL("DROP INDEX  if exists idx_calendar_guid;");
      database.execSQL("DROP INDEX  if exists idx_wlan_guid;");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_calendar_guid ON calendarsync(guid);");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_wlan_guid ON wlansync(guid);");
      // The map holds local contact IDs under key "1" and local group IDs under key "2".
      HashMap<String, List<String>> localIds = new LocalContactManager(AppContextHolder.getContext()).getLocalIdMap();
      List<String> contactIds = localIds.get("1");
      List<String> groupIds = localIds.get("2");
      // Removes sync rows whose contact or group no longer exists locally.
      try
      {
        // Pruning runs only when the local list is non-empty, so a missing or empty list leaves
        // every sync row in place.
        if ((contactIds != null) && (contactIds.size() > 0))
        {
          List<String> syncedContactIds = new ArrayList<String>(200);
          Cursor cursor = database.query("contactsync", new String[] { "contact_id" }, null, null, null, null, null);
          if ((cursor != null) && (cursor.moveToFirst())) {
            for (int i = 0; i < cursor.getCount(); i++)
            {
              syncedContactIds.add(String.valueOf(cursor.getInt(0)));
              cursor.moveToNext();
            }
          }
          if (syncedContactIds.size() > 0) {
            for (int i = 0; i < syncedContactIds.size(); i++)
            {
              String contactId = syncedContactIds.get(i);
              // The check compares strings, so a sync row is kept only when its decimal ID text
              // appears exactly in the local list.
              if (!contactIds.contains(contactId)) {
                database.delete("contactsync", "contact_id=?", new String[] { contactId });
              }
            }
          }
        }
        if ((groupIds != null) && (groupIds.size() > 0))
        {
          List<String> syncedGroupIds = new ArrayList<String>(200);
          Cursor cursor = database.query("groupsync", new String[] { "group_id" }, null, null, null, null, null);
          if ((cursor != null) && (cursor.moveToFirst())) {
            for (int i = 0; i < cursor.getCount(); i++)
            {
              syncedGroupIds.add(String.valueOf(cursor.getInt(0)));
              cursor.moveToNext();
            }
          }
          if (syncedGroupIds.size() > 0) {
            for (int i = 0; i < syncedGroupIds.size(); i++)
            {
              String groupId = syncedGroupIds.get(i);
              if (!groupIds.contains(groupId)) {
                database.delete("groupsync", "group_id=?", new String[] { groupId });
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any failure while pruning is logged and swallowed, so the upgrade still goes on to the
        // index drops and the later version block.
        HiSyncLog.error("SyncDBHelper", "update error");
      }
      // The contact and group indexes are dropped here, and the version 4 block recreates the guid
      // ones after removing duplicates.
      database.execSQL("DROP INDEX  if exists idx_contact_id;");
      database.execSQL("DROP INDEX  if exists idx_contact_guid;");
      database.execSQL("DROP INDEX  if exists idx_group_guid;");
      database.execSQL("DROP INDEX  if exists idx_group_id;");
    }
    if (oldVersion < 4)
    {
      // Duplicates must go first, because SQLite refuses to create a unique index on a column that
      // already holds a repeated value.
      removeDuplicateGuids(database);
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_contact_guid ON contactsync(guid);");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_group_guid ON groupsync(guid);");
    }
  }
}
