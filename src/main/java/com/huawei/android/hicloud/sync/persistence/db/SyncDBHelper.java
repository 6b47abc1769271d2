/*
 * Opens and migrates the sync.db SQLite database, which holds the contactsync, groupsync,
 * calendarsync and wlansync tables plus the ctag and space_notify tables. A new database gets the
 * full schema at once through onCreate and createAllTable. An existing one goes through onUpgrade,
 * whose blocks run cumulatively from the stored version upward. The version 3 step removes
 * contactsync and groupsync rows whose ids are no longer found locally and drops their indexes.
 * The version 4 step deletes rows with duplicate guids before it rebuilds the unique guid indexes,
 * which would fail if duplicates remained.
 */
package com.huawei.android.hicloud.sync.persistence.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.android.hicloud.sync.contact.LocalContactManager;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SyncDBHelper extends SQLiteOpenHelper
{
  private static final String TAG = "SyncDBHelper";

  /**
   * Version 5 is the highest step onUpgrade handles, so a database created here already has the
   * full schema from createAllTable.
   */
  public SyncDBHelper(Context context)
  {
    super(context, "sync.db", null, 5);
  }

  /**
   * Opening with a version above the stored one makes SQLiteOpenHelper call onUpgrade; opening
   * with a lower one calls onDowngrade, which throws by default.
   */
  public SyncDBHelper(Context context, int version)
  {
    super(context, "sync.db", null, version);
  }

  //收集guid重复的记录的luid(保留第一条)
  private static void addContactSet(List<SyncDBHelper$GuidResult> results,
			Set<String> duplicateIds) {
		// The pairwise scan keeps the first row of each guid and adds every later match. Example:
		// guids A,B,A,A with luids 1,2,3,4 give {3,4}; the set absorbs 4 when it is found again
		// from i=2. An empty list runs no passes because the bound is -1.
		for (int i = 0; i < -1 + results.size(); i++) {
			String guid = results.get(i).guid;
			for (int j = i + 1; j < results.size(); j++) {
				String otherGuid = results.get(j).guid;
				if (guid.equals(otherGuid))
					duplicateIds.add(results.get(j).luid);
			}
		}
	}

  /**
   * Either cursor may be null when updateDataV3 skips a query.
   */
  private static void closeCursor(Cursor contactCursor, Cursor groupCursor)
  {
    closeGroupCur(contactCursor);
    closeGroupCur(groupCursor);
  }

  private static void closeGroupCur(Cursor cursor)
  {
    if (cursor != null)
    {
      cursor.close();
    }
  }

  /**
   * Every statement uses IF NOT EXISTS, so running this on a database that already has these
   * objects leaves them unchanged. Each sync table gets a unique index on guid, so inserting a
   * second row with the same guid fails.
   */
  private void createAllTable(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE IF NOT EXISTS ctag (ctag_name TEXT PRIMARY KEY,ctag_value TEXT NOT NULL);");
    database.execSQL("CREATE TABLE IF NOT EXISTS contactsync (contact_id TEXT  PRIMARY KEY,etag TEXT NOT NULL,uuid TEXT NOT NULL,guid TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_contact_guid ON contactsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS groupsync (group_id INTEGER  PRIMARY KEY,etag TEXT NOT NULL,uuid TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_group_guid ON groupsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS calendarsync (event_id INTEGER NOT NULL PRIMARY KEY, etag TEXT NOT NULL, guid TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_calendar_guid ON calendarsync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS wlansync (id TEXT NOT NULL  PRIMARY KEY,etag TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_wlan_guid ON wlansync(guid);");
    database.execSQL("CREATE TABLE IF NOT EXISTS space_notify (time INTEGER NOT NULL,day INTEGER NOT NULL,month INTEGER NOT NULL,year INTEGER NOT NULL,week INTEGER NOT NULL);");
  }

  /**
   * Deletes the database file by name through the Context and returns false if the file could not
   * be deleted.
   */
  public final boolean deleteDatabase(Context context)
  {
    return context.deleteDatabase("sync.db");
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    if (LogUtil.isLoggable(Log.DEBUG))
      LogUtil.d("SyncDBHelper", "onCreate");
    createAllTable(database);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    if (LogUtil.isLoggable(Log.DEBUG))
      LogUtil.d("SyncDBHelper", "onUpgrade");
    // These blocks are not else-if: a version 1 database runs all four in order, and each block
    // relies on the tables created by the earlier ones.
    if (oldVersion < 2)
    {
      // The guid indexes for these two tables are created in the version 3 block, not here.
      database.execSQL("CREATE TABLE IF NOT EXISTS calendarsync (event_id INTEGER NOT NULL PRIMARY KEY, etag TEXT NOT NULL, guid TEXT NOT NULL);");
      database.execSQL("CREATE TABLE IF NOT EXISTS wlansync (id TEXT NOT NULL  PRIMARY KEY,etag TEXT NOT NULL,guid TEXT NOT NULL,hash TEXT NOT NULL);");
    }
    if (oldVersion < 3)
    {
      //创建ctag表
      database.execSQL("DROP TABLE if exists ctag;");
      database.execSQL("CREATE TABLE IF NOT EXISTS ctag (ctag_name TEXT PRIMARY KEY,ctag_value TEXT NOT NULL);");
      database.execSQL("DROP INDEX  if exists idx_calendar_guid;");
      database.execSQL("DROP INDEX  if exists idx_wlan_guid;");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_calendar_guid ON calendarsync(guid);");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_wlan_guid ON wlansync(guid);");
      //删除本地已不存在的联系人和群组的同步记录
      updateDataV3(database);
      database.execSQL("DROP INDEX  if exists idx_contact_id;");
      database.execSQL("DROP INDEX  if exists idx_contact_guid;");
      database.execSQL("DROP INDEX  if exists idx_group_guid;");
      database.execSQL("DROP INDEX  if exists idx_group_id;");
    }
    if (oldVersion < 4)
    {
      //升级到新版本,数据重复
      updateDataV4(database);
      // These are created only after updateDataV4 has removed duplicate guids; CREATE UNIQUE INDEX
      // over duplicate values fails with a constraint error and would abort the upgrade.
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_contact_guid ON contactsync(guid);");
      database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_group_guid ON groupsync(guid);");
    }
    if (oldVersion < 5)
      database.execSQL("CREATE TABLE IF NOT EXISTS space_notify (time INTEGER NOT NULL,day INTEGER NOT NULL,month INTEGER NOT NULL,year INTEGER NOT NULL,week INTEGER NOT NULL);");
  }

  //删除localIds中没有的联系人同步记录
  private static void siftContact(SQLiteDatabase database, List<String> localIds, Cursor cursor, List<String> syncedIds)
  {
    // contact_id is read with getInt and turned back into a string so it can be compared against
    // localIds, which are strings. Example: localIds 1,2 with synced rows 1 and 5 deletes only row
    // 5. Each check is a linear List.contains, so the cost grows with both counts. syncedIds is
    // the caller's list and ends up holding every synced id.
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      for (int i = 0; i < cursor.getCount(); i++)
      {
        syncedIds.add(String.valueOf(cursor.getInt(0)));
        cursor.moveToNext();
      }
      if (syncedIds.size() > 0)
      {
        for (int i = 0; i < syncedIds.size(); i++)
        {
          String id = syncedIds.get(i);
          if (!localIds.contains(id))
            database.delete("contactsync", "contact_id=?", new String[] { id });
        }
      }
    }
  }

  //删除localIds中没有的群组同步记录
  private static void siftGroup(SQLiteDatabase database, List<String> localIds, Cursor cursor, List<String> syncedIds)
  {
    // Applies the same pruning as siftContact to groupsync, matching on group_id.
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      for (int i = 0; i < cursor.getCount(); i++)
      {
        syncedIds.add(String.valueOf(cursor.getInt(0)));
        cursor.moveToNext();
      }
      if (syncedIds.size() > 0)
      {
        for (int i = 0; i < syncedIds.size(); i++)
        {
          String id = syncedIds.get(i);
          if (!localIds.contains(id))
            database.delete("groupsync", "group_id=?", new String[] { id });
        }
      }
    }
  }

  private static void updateDataV3(SQLiteDatabase database)
  {
    //获取本地联系人("1")和群组("2")的localId
    HashMap<String, List<String>> idMap = new LocalContactManager(AppContextHolder.getContext()).getLocalIdMap();
    // A missing or empty list skips that table entirely, so with no local contacts no contactsync
    // rows are deleted, rather than all of them.
    List<String> contactIds = idMap.get("1");
    List<String> groupIds = idMap.get("2");
    Cursor contactCursor = null;
    Cursor groupCursor = null;
    try
    {
      if ((contactIds != null) && (contactIds.size() > 0))
      {
        // 200 is only the starting capacity; the list grows as rows are read.
        List<String> syncedContactIds = new ArrayList<String>(200);
        contactCursor = database.query("contactsync", new String[] { "contact_id" }, null, null, null, null, null);
        siftContact(database, contactIds, contactCursor, syncedContactIds);
      }
      if ((groupIds != null) && (groupIds.size() > 0))
      {
        List<String> syncedGroupIds = new ArrayList<String>(200);
        groupCursor = database.query("groupsync", new String[] { "group_id" }, null, null, null, null, null);
        siftGroup(database, groupIds, groupCursor, syncedGroupIds);
      }
    }
    catch (RuntimeException e)
    {
      // Unchecked exceptions propagate out to onUpgrade; only checked ones are logged and
      // swallowed.
      throw e;
    }
    catch (Exception e)
    {
      LogUtil.e("SyncDBHelper", "update error");
    }
    finally
    {
      // This runs on every path and closes whichever cursors were opened.
      closeCursor(contactCursor, groupCursor);
    }
  }

  private static void updateDataV4(SQLiteDatabase database)
  {
    List<SyncDBHelper$GuidResult> contactResults = new ArrayList<SyncDBHelper$GuidResult>(200);
    // Reads every row into memory first; luid holds contact_id as read by getInt.
    Cursor contactCursor = database.query("contactsync", new String[] { "contact_id", "guid" }, null, null, null, null, null);
    if ((contactCursor != null) && (contactCursor.moveToFirst()))
    {
      for (int i = 0; i < contactCursor.getCount(); i++)
      {
        SyncDBHelper$GuidResult result = new SyncDBHelper$GuidResult();
        result.luid = String.valueOf(contactCursor.getInt(0));
        result.guid = contactCursor.getString(1);
        contactResults.add(result);
        contactCursor.moveToNext();
      }
    }
    // The cursor is closed before any delete, so no delete runs while it is open.
    closeGroupCur(contactCursor);
    //判断是否有重复的guid
    Set<String> duplicateContactIds = new HashSet<String>();
    addContactSet(contactResults, duplicateContactIds);
    //删除id重复的guid
    Iterator<String> contactIterator = duplicateContactIds.iterator();
    while (contactIterator.hasNext())
      database.delete("contactsync", "contact_id=?", new String[] { contactIterator.next() });
    // Groups go through the same read, detect and delete sequence, against groupsync and group_id.
    List<SyncDBHelper$GuidResult> groupResults = new ArrayList<SyncDBHelper$GuidResult>(200);
    Cursor groupCursor = database.query("groupsync", new String[] { "group_id", "guid" }, null, null, null, null, null);
    if ((groupCursor != null) && (groupCursor.moveToFirst()))
    {
      for (int i = 0; i < groupCursor.getCount(); i++)
      {
        SyncDBHelper$GuidResult result = new SyncDBHelper$GuidResult();
        result.luid = String.valueOf(groupCursor.getInt(0));
        result.guid = groupCursor.getString(1);
        groupResults.add(result);
        groupCursor.moveToNext();
      }
    }
    closeGroupCur(groupCursor);
    //判断是否有重复的guid
    Set<String> duplicateGroupIds = new HashSet<String>();
    addContactSet(groupResults, duplicateGroupIds);
    //删除id重复的guid
    Iterator<String> groupIterator = duplicateGroupIds.iterator();
    while (groupIterator.hasNext())
      database.delete("groupsync", "group_id=?", new String[] { groupIterator.next() });
  }
}
