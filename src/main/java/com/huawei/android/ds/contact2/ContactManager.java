/*
 * Bridges the Android contacts provider and the sync engine. It reads raw contacts and groups
 * through shared account selections, gives rows a sync1 id when they lack one, and writes those
 * ids back. It builds vCards and CRCs that are cached in HashCache, and applies incoming adds,
 * updates and deletes as provider batches that report per-item status codes 200, 220 or 500. A
 * full read runs getAllContactsList and then prepareBackupItems; change reads load changedItems
 * once and reuse it. The canceled flag is checked by onComplete between steps, and counters record
 * operations for progress broadcasts.
 */
package com.huawei.android.ds.contact2;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.android.ds.contact.DeviceInfo2;
import com.huawei.android.ds.contact.EmuiChecker;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.sync.core.BaseSyncRequest;
import com.huawei.android.ds.contact.sync.core.ContactEntry;
import com.huawei.android.ds.contact.sync.core.SyncException;
import com.huawei.android.ds.contact.sync.util.StringUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactManager implements CompletionCallback
{
  /**
   * Static, so it is shared by every instance. The first constructor sets it to the _id of the
   * first read-only group that matches the account selection, or to 0 when there is none or the
   * query fails.
   */
  static int defaultGroupId = 0;
  /**
   * Each of these selections has three alternatives bound to four ? arguments in order: the local
   * name/type pair, then accountType with the second type, then rows with no account. The data
   * subquery keeps only raw contacts that own at least one data row.
   */
  private static final String SELECTION_RAW_CONTACTS = new StringBuilder("(deleted=0 AND account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (deleted=0 AND account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (deleted=0 AND account_name IS NULL AND account_type IS NULL AND _id in (select raw_contact_id from data))").toString();
  private static final String SELECTION_GROUPS = new StringBuilder("(deleted=0 AND account_name=? AND account_type=?)OR (deleted=0 AND account_name=? AND account_type=?) OR (deleted=0 AND account_name IS NULL AND account_type IS NULL )").toString();
  /**
   * Same three account alternatives as SELECTION_GROUPS, limited to groups whose
   * group_is_read_only is 1; getDefaultGroupId takes the first such row.
   */
  private static final String SELECTION_READ_ONLY_GROUPS = new StringBuilder("((deleted=0 AND account_name=? AND account_type=?)OR (deleted=0 AND account_name=? AND account_type=? ) OR (deleted=0 AND account_name IS NULL AND account_type IS NULL )) AND group_is_read_only= 1").toString();
  /**
   * The deleted=1 variants match rows the provider has only marked as deleted, so that
   * deleteTempData can purge them before a read.
   */
  private static final String SELECTION_DELETED_RAW_CONTACTS = new StringBuilder("(deleted=1 AND account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (deleted=1 AND account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (deleted=1 AND account_name IS NULL AND account_type IS NULL AND _id in (select raw_contact_id from data))").toString();
  private static final String SELECTION_DELETED_GROUPS = new StringBuilder("(deleted=1 AND account_name=? AND account_type=?)OR (deleted=1 AND account_name=? AND account_type=?) OR (deleted=1 AND account_name IS NULL AND account_type IS NULL )").toString();
  private static final String SELECTION_RAW_CONTACTS_NULL_ACCOUNT = "(account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (account_name=? AND account_type=? and _id in (select raw_contact_id from data)) OR (account_name IS NULL AND account_type IS NULL AND _id in (select raw_contact_id from data))";
  private static final String SELECTION_GROUPS_NULL_ACCOUNT = "(account_name=? AND account_type=?)OR (account_name=? AND account_type=?) OR (account_name IS NULL AND account_type IS NULL )";
  /**
   * The group readers fetch columns by position 0 to 4 (_id, title, sync1, read-only flag,
   * version), so the order of the first five names must not change.
   */
  private static final String[] GROUP_PROJECTION = { "_id", "title", "sync1", "group_is_read_only", "version", "dirty" };
  /**
   * Volatile, so a cancel() from another thread becomes visible to the onComplete checks on the
   * worker thread.
   */
  private volatile boolean canceled = false;
  private Context context;
  private ContentResolver contentResolver;
  private DeviceInfo2 syncAccount = null;
  /**
   * The row index is the count argument of countOp and sendSourceBroadcast, which can only be 0 or
   * 1 because there are two rows. The columns count Add, Delete and Replace, and a row is zeroed
   * once it has been broadcast.
   */
  private int[][] addCounts = { { 0, 0, 0 }, { 0, 0, 0 } };
  /**
   * Holds the sum of every broadcast row until getAndResetCount reads it and sets it back to 0.
   */
  private int totalCount = 0;
  /**
   * Row 0 is filled by countDeletes and row 1 by countModify; the columns are Add, Delete and
   * Replace.
   */
  private int[][] contactOpCounts = { { 0, 0, 0 }, { 0, 0, 0 } };

  private int[][] groupOpCounts = { { 0, 0, 0 }, { 0, 0, 0 } };
  /**
   * Maps a raw contact id, or a group id for groupSync1Map, to a newly generated sync1 that is
   * waiting to be written back. Both maps are created on first use and cleared after each
   * write-back.
   */
  private HashMap<String, String> contactSync1Map = null;
  private HashMap<String, String> groupSync1Map = null;
  /**
   * The result of loadChangedData, with lists under "0", "1" and "2". Once it is non-null it is
   * reused for the life of this instance.
   */
  private HashMap<String, ArrayList<ContactEntry>> changedItems = null;
  /**
   * The account name bound to the second alternative of every selection. It starts as "Phone" and
   * is overwritten by the first constructor and by getAllContactNum.
   */
  private String accountType = "Phone";

  public ContactManager(Context context, DeviceInfo2 syncAccount) {
    this.context = context;
    this.syncAccount = syncAccount;
    this.contentResolver = context.getContentResolver();
    BaseSyncRequest.setAccount(syncAccount.getAuthAccount());
    this.accountType = syncAccount.getAuthAccount();
    // getDefaultGroupId binds this.accountType, so it has to run after the assignment above.
    defaultGroupId = getDefaultGroupId();
    HashCache.init();
  }

  /**
   * This constructor leaves syncAccount null and accountType at "Phone", and it does not touch
   * defaultGroupId or HashCache.
   */
  public ContactManager(Context context, String accountName) {
    this.context = context;
    this.contentResolver = this.context.getContentResolver();
    BaseSyncRequest.setAccount(accountName);
  }

  /**
   * The cursor is closed in finally, including when the return inside try fires. A null cursor, an
   * empty result or an exception all fall through to the warning and return 0.
   */
  private int getDefaultGroupId()
  {
    String[] localAccount = prepareAccountArgs();
    String[] selectionArgs = { localAccount[0], localAccount[1], this.accountType, "com.huawei.hwid" };
    Cursor localCursor = this.contentResolver.query(ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION, SELECTION_READ_ONLY_GROUPS, selectionArgs, null);
    if (localCursor != null) {
      try {
        if (localCursor.moveToFirst()) {
          return localCursor.getInt(localCursor.getColumnIndex("_id"));
        }
      } catch (Exception localException) {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("ContactManager", "get default group error" + localException.toString());
        }

      }
      finally
      {
        localCursor.close();
      }
    }
    if (HiSyncLog.isLoggable(Log.WARN)) {
      HiSyncLog.warn("ContactManager", "get default group failed or null");
    }
    return 0;
  }

  /**
   * Refreshes accountType from BaseSyncRequest before it binds the selection. The result -2 marks
   * a query that threw or returned null, which keeps it apart from a real count of 0.
   */
  public final int getAllContactNum() {
    Cursor localCursor = null;
    try {
      this.accountType = BaseSyncRequest.getAccountName();
      String[] localAccount = prepareAccountArgs();
      String[] selectionArgs = { localAccount[0], localAccount[1], this.accountType, "com.huawei.hwid" };
      localCursor = this.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, SELECTION_RAW_CONTACTS, selectionArgs, null);
      if (localCursor != null)
      {
        return localCursor.getCount();
      }
    } catch (Exception localException) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", "[getAllContactNum] catch exception: ", localException);
      }
    } finally {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return -2;
  }

  /**
   * Both queries use the same four arguments. The raw contact projection ends with
   * VCardUtil.getSyncColumn(), which getPrivateValue reads, so checkContactIsPrivateSupport must
   * run first for the is_private column to be used. Each element of the returned array is either
   * null or a ContactCursorWrapper tied to this manager, and the caller must close them.
   */
  private Cursor[] getCursors() {
    String[] localAccount = prepareAccountArgs();
    String[] selectionArgs = { localAccount[0], localAccount[1], this.accountType, "com.huawei.hwid" };
    String[] rawContactProjection = {"_id","display_name","sync1","version","dirty","starred",VCardUtil.getSyncColumn()};
    Cursor rawCursor = this.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, rawContactProjection, SELECTION_RAW_CONTACTS, selectionArgs, null);
    Cursor groupCursor = this.contentResolver.query(ContactsContract.Groups.CONTENT_URI, GROUP_PROJECTION, SELECTION_GROUPS, selectionArgs, null);
    if ((HiSyncLog.isLoggable(Log.INFO)) && (rawCursor != null) && (groupCursor != null)) {
      HiSyncLog.info("ContactManager", "[getCursor]  Get contacts:" + rawCursor.getCount() + ";and Get groups:" + groupCursor.getCount());
    }
    ContactCursorWrapper groupWrapper,cursorWrapper;
    cursorWrapper = rawCursor != null ? new ContactCursorWrapper(this, rawCursor): null;
    groupWrapper = groupCursor != null ? new ContactCursorWrapper(this, groupCursor): null;
    return new Cursor[] { cursorWrapper, groupWrapper };
  }

  /**
   * Always returns the fixed local pair; the branch only changes what BaseSyncRequest holds. When
   * EmuiChecker.isEmuiThreeOrLater is false, it sets the local name and type. Otherwise it keeps
   * the current name and sets the second type.
   */
  private String[] prepareAccountArgs() {
    String[] localAccount = { "Phone", "com.android.huawei.phone" };
    if (!EmuiChecker.isEmuiThreeOrLater(this.context)) {
      BaseSyncRequest.setAccountName("Phone");
      BaseSyncRequest.setAccountType("com.android.huawei.phone");
    } else {
      BaseSyncRequest.setAccountName(BaseSyncRequest.getAccountName());
      BaseSyncRequest.setAccountType("com.huawei.hwid");
    }
    return localAccount;
  }

  /**
   * Runs in two passes over the entries whose data is still null, and each pass stops at the first
   * entry that already has data. The first pass collects empty records, VCardUtil.fillContact
   * fills them, and the second pass turns each record into vCard bytes. The onComplete calls in
   * between let a cancel abort the work.
   */
  public final void prepareBackupItems(List<ContactEntry> listItem) {
    onComplete();
    HashMap<String, ContactRecord> records = new HashMap<String, ContactRecord>();
    for (ContactEntry entry : listItem) {
      if (entry.getData() != null)
        break;
      ContactRecord record = new ContactRecord(entry.getId(), "", entry.getSyncId(), entry.getStarred(), entry.getPrivateFlag());
      records.put(entry.getId(), record);
    }
    onComplete();
    VCardUtil.fillContact(records, this.context);
    onComplete();
    for (ContactEntry entry : listItem) {
      if (entry.getData() != null)
        break;
      // An entry whose record reports isActive is marked skipped and gets no data or cached CRC.
      if (records.get(entry.getId()).isActive()) {
        entry.markSkipped();
        continue;
      }
      // The vCard is encoded in the default charset. Its CRC is cached under the raw contact id
      // with the same bytes that become the entry's data.
      String str = VCardUtil.buildVCard(records.get(entry.getId()));
      byte[] arrayOfByte = str.getBytes(Charset.defaultCharset());
      String crc = String.valueOf(VCardUtil.computeCrc(arrayOfByte));
      HashCache.insertContactHash(entry.getId(), crc);
      entry.setData(arrayOfByte);
    }
    records.clear();
  }

  /*查询联系人信息*/
  public final ArrayList<ContactEntry> getAllContactsList() {
    // Deleted rows are purged first so they are not listed. The result has one entry per raw
    // contact, with data left null for prepareBackupItems, and one vCard entry per writable group.
    // New contact sync1 values are written back before any group row is read, and both cursors are
    // closed in finally on every path.
    deleteTempData();
    Cursor[] cursors = getCursors();
    Cursor cursorRaw = cursors[0];/*RawContacts.CONTENT_URI*/
    Cursor cursorGroup = cursors[1];/*Groups.CONTENT_URI*/
    ArrayList result = new ArrayList();
    if ((cursorRaw == null) && (cursorGroup == null)) {
      return result;
    }
    try
    {
      HashMap contactMap = null;
      int contactCount = cursorRaw == null ? 0 : cursorRaw.getCount();/*联系人个数*/
      int groupCount = cursorGroup == null ? 0 : cursorGroup.getCount();
      // countWritableGroups walks the group cursor to its end; the moveToFirst call further down
      // moves it back to the first row.
      int writableCount = countWritableGroups(cursorGroup, groupCount);
      onComplete();
      // There is nothing to send when there are no contacts and countWritableGroups, which counts
      // groups whose read-only flag is not 1, returns 0.
      if ((contactCount == 0) && (writableCount == 0)) {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("ContactManager", "[getAllContactsList] Retrieving all items, Contacts and Group is empty.");
        }
        return result;
      }
      if ((cursorRaw != null) && (cursorRaw.moveToFirst()))
      {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[getAllContactsList] Retrieving all items, Contacts size:" + contactCount);
        }
        // contactMap stays null when there are no contact rows, and fillSyncItems then adds no
        // members to any group.
        contactMap = new HashMap(512);
        readContactRows(contactCount, cursorRaw, result, contactMap);
        onComplete();
        try {
          if (this.contactSync1Map != null) {
            VCardUtil.updateSync1Values(this.contactSync1Map, this.context, this);
            this.contactSync1Map.clear();
          }
        }
        catch (Exception e) {
          if (HiSyncLog.isLoggable(Log.WARN)) {
            HiSyncLog.warn("ContactManager", "[getAllContactsList] contact sync1 error:" + e.toString());
          }
          // A failed write-back aborts the whole listing with code 400, and the finally block
          // still closes both cursors.
          throw new SyncException(400, "update contact sync1 error", e);
        }
      }
      if ((cursorGroup != null) && (cursorGroup.moveToFirst()))
      {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("ContactManager", "[getAllContactsList] Retrieving all items, groups size:" + groupCount);
        }
        onComplete();
        HashMap parseItems = new HashMap(32);
        readGroupRows(groupCount, cursorGroup, parseItems);
        onComplete();
        try {
          if (this.groupSync1Map != null) {
            GroupUtil.updateSync1Values(this.groupSync1Map, this.context);
            this.groupSync1Map.clear();
          }
        }
        catch (Exception e) {
          if (HiSyncLog.isLoggable(Log.WARN)) {
            HiSyncLog.warn("ContactManager", "[getAllContactsList] update group sync1 error:" + e.toString());
          }
          throw new SyncException(400, "update group sync1 error", e);
        }
        onComplete();
        // fillGroups completes the GroupInfo objects read above before fillSyncItems turns them
        // into vCard entries.
        GroupUtil.fillGroups(parseItems, this.context);
        onComplete();
        fillSyncItems(parseItems, contactMap, result);
      }
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("ContactManager", "[getAllContactsList] end:");
      }
      return result;
    } finally {
      closeCursors(cursorRaw, cursorGroup);
    }
  }

  /**
   * Either cursor may be null, because getCursors returns null for a query that failed.
   */
  private static void closeCursors(Cursor rawCursor, Cursor groupCursor) {
    if (rawCursor != null) {
      rawCursor.close();
    }
    if (groupCursor != null)
      groupCursor.close();
  }

  /**
   * For each group, every id returned by getRemovedIds that is a key in contactMap contributes
   * that record's getContactId() through addAddedId; ids not in the map are ignored. The group
   * vCard becomes an entry under the group key, and its CRC is cached with insertGroupHash.
   */
  private static void fillSyncItems(HashMap<String, GroupInfo> groupMap, HashMap<String, ContactRecord> contactMap, ArrayList<ContactEntry> listItem) {
    Iterator localIterator = groupMap.entrySet().iterator();
    while (localIterator.hasNext()) {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String key = (String)localEntry.getKey();
      GroupInfo gi = (GroupInfo)localEntry.getValue();
      ArrayList localArrayList = gi.getRemovedIds();
      Iterator id = null;
      if (localArrayList != null) {
        id = localArrayList.iterator();
        while (id.hasNext()) {
          String str = (String)id.next();
          if (contactMap != null) {
            ContactRecord ci = (ContactRecord)contactMap.get(str);
            if (ci != null)
              gi.addAddedId(ci.getContactId());
          }
        }
      }
      ContactEntry localContactEntry = new ContactEntry(key);
      localContactEntry.setMimeType("text/x-vcard");
      String str = GroupUtil.buildGroupVCard(gi);
      byte[] arrayOfByte = str.getBytes(Charset.defaultCharset());
      localContactEntry.setData(arrayOfByte);
      listItem.add(localContactEntry);
      HashCache.insertGroupHash(key, String.valueOf(GroupUtil.computeCrc(arrayOfByte)));
    }
  }

  /**
   * Reads rowCount rows starting from the current cursor position, so the caller must already have
   * moved to the first row.
   */
  private void readContactRows(int rowCount, Cursor cursor, ArrayList<ContactEntry> listItem, HashMap<String, ContactRecord> recordMap) {
    // A sync1 that is empty or longer than 64 characters is replaced by a random UUID and queued
    // in contactSync1Map for write-back; for example, a 65-character value is replaced. Data stays
    // null here and is filled later by prepareBackupItems.
    for(int i = 0;i < rowCount; i++){
      String key = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
      String sync1 = cursor.getString(cursor.getColumnIndex("sync1")) ;
      int cursorVersionIntValue = cursor.getInt(cursor.getColumnIndex("version"));
      if ((StringUtil.isEmpty(sync1)) || (sync1.length() > 64)) {
        sync1 = VCardUtil.randomUuid();
        if (this.contactSync1Map == null) {
          this.contactSync1Map = new HashMap(1024);
        }
        this.contactSync1Map.put(key, sync1);
      }
      int starred = cursor.getInt(cursor.getColumnIndex("starred"));
      int privateFlag = getPrivateValue(cursor);
      ContactEntry entry = new ContactEntry(key);
      entry.setMimeType("text/x-vcard");
      entry.setSyncId(sync1);
      entry.setData(null);
      entry.setStarred(starred);
      entry.setPrivateFlag(privateFlag);
      listItem.add(entry);
      ContactRecord record = new ContactRecord(key, "", sync1);
      recordMap.put(key, record);
      // Caches the row version read now. updateDirtyFlags later reads it back to build its
      // "version<= N" condition.
      HashCache.putContactCount(key, cursorVersionIntValue);
      cursor.moveToNext();
    }
  }

  /**
   * Counts rows whose group_is_read_only is not 1 and leaves the cursor past the last row. For
   * flags 1, 0, 0 it returns 2. A null or empty cursor gives 0.
   */
  private static int countWritableGroups(Cursor cursor, int groupCount) {
    int i = 0;
    if ((cursor != null) && (cursor.moveToFirst())) {
      int j = 0;
      while (j < groupCount) {
        Integer localInteger = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("group_is_read_only")));
        if (localInteger.intValue() != 1)
          i++;
        cursor.moveToNext();
        j++;
      }
      return i;
    }
    return i;
  }

  /**
   * The caller must already be on the first row. Read-only groups are skipped, but the cursor
   * still advances for them. A writable group whose sync1 is empty or longer than 64 characters
   * gets a GroupUtil.newSyncId value, which is queued in groupSync1Map, and its version is cached
   * for updateDirtyFlags.
   */
  private void readGroupRows(int groupCount, Cursor cursor, HashMap<String, GroupInfo> groupMap)
  {
    for(int i=0; i<groupCount;i++){
      String groupId = String.valueOf(cursor.getInt(0));
      String title = cursor.getString(1);
      String sync1 = cursor.getString(2);

      Integer is_readonly = cursor.getInt(3);
      int cursorVersionIntValue = cursor.getInt(4);
      if (is_readonly.intValue() != 1) {
        if ((StringUtil.isEmpty(sync1)) || (sync1.length() > 64)) {
          sync1 = GroupUtil.newSyncId();
          if (this.groupSync1Map == null) {
            this.groupSync1Map = new HashMap(64);
          }
          this.groupSync1Map.put(groupId, sync1);
        }
        GroupInfo groupInfoVcard = new GroupInfo(groupId, title, sync1);
        groupMap.put(groupInfoVcard.getGroupId(), groupInfoVcard);
        HashCache.putGroupCount(groupId, cursorVersionIntValue);
      }
      cursor.moveToNext();
    }
  }

  /**
   * Returns null when the cursor is null or empty. Otherwise it maps each raw contact id to a
   * ContactRecord, writes back any newly generated sync1 values and turns a failure into
   * SyncException 400. Columns are read by position in the getCursors projection order.
   */
  private HashMap<String, ContactRecord> readChangedContacts(Cursor cursor, int contacts_count) {
    HashMap localHashMap = null;
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("ContactManager", "[getChangedContact] Retrieving all items, Contacts size:" + contacts_count);
      }
      onComplete();
      localHashMap = new HashMap(1024);
      int j = 0;
      while (j < contacts_count) {
        String rawContactId = String.valueOf(cursor.getInt(0));
        String displayName = cursor.getString(1);
        String sync1 = cursor.getString(2);
        int cursorVersionIntValue = cursor.getInt(3);
        // In the getCursors projection, position 4 is the dirty column, so that value is what
        // reaches the fourth ContactRecord argument.
        int is_deleted = cursor.getInt(4);
        if ((StringUtil.isEmpty(sync1)) || (sync1.length() > 64)) {
          sync1 = VCardUtil.randomUuid();
          if (this.contactSync1Map == null) {
            this.contactSync1Map = new HashMap(1024);
          }
          this.contactSync1Map.put(rawContactId, sync1);
        }
        ContactRecord localContactInfo = new ContactRecord(rawContactId, displayName, sync1, is_deleted);
        int starred = cursor.getInt(cursor.getColumnIndex("starred"));
        int privateFlag = getPrivateValue(cursor);
        // The starred value goes to setStartCount and the private flag to setEndCount, as those
        // setters stand.
        localContactInfo.setStartCount(starred);
        localContactInfo.setEndCount(privateFlag);
        localHashMap.put(rawContactId, localContactInfo);
        HashCache.putContactCount(rawContactId, cursorVersionIntValue);
        cursor.moveToNext();
        j++;
      }
      onComplete();
      try {
        VCardUtil.updateSync1Values(this.contactSync1Map, this.context, this);
        if (this.contactSync1Map != null)
          this.contactSync1Map.clear();
      }
      catch (Exception e) {
        if (HiSyncLog.isLoggable(Log.WARN)) {
          HiSyncLog.warn("ContactManager", "[getChangedContact] update contact sync1 error:" + e.toString());
        }

        throw new SyncException(400, "\u66f4\u65b0contact sync1 error", e);
      }
    }
    return localHashMap;
  }

  /**
   * The caller must already be on the first row. Unlike readGroupRows, only an empty sync1 is
   * replaced here; a value longer than 64 characters is kept. The write-back runs after the loop,
   * whether or not any new id was queued.
   */
  private void readChangedGroups(int groupCount, Cursor cursor, HashMap<String, GroupInfo> groupMap)
  {
    for(int i=0;i<groupCount;i++){
      String groupId = String.valueOf(cursor.getInt(0));
      String groupTitle = cursor.getString(1);
      String sync1 = cursor.getString(2);
      Integer group_is_read_only = cursor.getInt(3);
      int cursorVersionIntValue = cursor.getInt(4);

      if(group_is_read_only.intValue() != 1){
         if(StringUtil.isEmpty(sync1)){
             sync1 = GroupUtil.newSyncId();
             if(this.groupSync1Map == null)
                 this.groupSync1Map = new HashMap(64);
             this.groupSync1Map.put(groupId, sync1);
         }
        GroupInfo gi = new GroupInfo(groupId,groupTitle,sync1);
        groupMap.put(gi.getGroupId(), gi);
        HashCache.putGroupCount(groupId, cursorVersionIntValue);
      }

      cursor.moveToNext();
    }
    try
    {
      GroupUtil.updateSync1Values(this.groupSync1Map, this.context);
      if (this.groupSync1Map != null)
        this.groupSync1Map.clear();
    }
    catch (Exception e) {
      if (HiSyncLog.isLoggable(Log.WARN)) {
        HiSyncLog.warn("ContactManager", "[getChangedGroup] update group sync1 error:" + e.toString());
      }

      throw new SyncException(400, "update group sync1 error", e);
    }
  }

  /**
   * Does the same membership mapping as fillSyncItems, through getRemovedIds and getContactId. It
   * does nothing when contactMap is null, which happens when there were no contact rows.
   */
  private static void applyContactSync1(HashMap<String, ContactRecord> contactMap, HashMap<String, GroupInfo> groupMap) {
    if (contactMap != null) {
      Iterator iter = groupMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry gpiEntry = (Map.Entry)iter.next();
        GroupInfo gpi = (GroupInfo)gpiEntry.getValue();
        ArrayList rmids = gpi.getRemovedIds();
        if (rmids != null) {
          Iterator rmidIter = rmids.iterator();
          while (rmidIter.hasNext()) {
            String rmid = (String)rmidIter.next();
            ContactRecord rmci = (ContactRecord)contactMap.get(rmid);
            if (rmci != null) {
              gpi.addAddedId(rmci.getContactId());
            }
          }
        }
      }
    }
  }

  /**
   * Reads the same cursors as a full listing. VCardUtil.filterContact gives the contact change
   * lists and GroupUtil.filterGroups gives the group ones. If both maps exist, the group lists are
   * appended to the contact lists under the same keys. Otherwise whichever map is non-null is
   * used, or an empty map, in which case every get returns null.
   */
  private void loadChangedData()
  {
    Cursor[] cursors = getCursors();
    Cursor cursorRawContact = cursors[0];
    Cursor cursorGroup = cursors[1];
    try {
      int contactSize = 0;
      contactSize = cursorRawContact == null ? 0 : cursorRawContact.getCount();
      HashMap contactMap = readChangedContacts(cursorRawContact,contactSize);
      onComplete();
      // contactMap is null when there are no contact rows, and filterContact receives that null.
      this.changedItems = VCardUtil.filterContact(contactMap, this.context);
      int groupSize = 0;
      groupSize = cursorGroup == null ? 0 : cursorGroup.getCount();
      HashMap groupMap = null;
      if ((cursorGroup != null) && (cursorGroup.moveToFirst())) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[getChangedGroup] Retrieving all items, groups size:" + groupSize);
        }
        groupMap = new HashMap(32);
        HiSyncLog.info("ContactManager", "getChangedGroup new groupCur hashMap 32 success");
        readChangedGroups(groupSize, cursorGroup, groupMap);
        GroupUtil.fillGroups(groupMap, this.context);
        applyContactSync1(contactMap, groupMap);
      }
      // groupMap is still null when the group cursor had no rows, and it is passed to filterGroups
      // as it is.
      HashMap<String, ArrayList<ContactEntry>> groupchangeMap = GroupUtil.filterGroups(groupMap, this.context);
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("ContactManager", "[getChangedGroup] end");
      }
      if (this.changedItems != null) {
        if (groupchangeMap != null) {
          // Expects both maps to hold lists under "0", "1" and "2".
          this.changedItems.get("0").addAll(groupchangeMap.get("0"));
          this.changedItems.get("1").addAll(groupchangeMap.get("1"));
          this.changedItems.get("2").addAll(groupchangeMap.get("2"));
        }
      }
      else if (groupchangeMap != null)
        this.changedItems = groupchangeMap;
      else
        this.changedItems = new HashMap<String, ArrayList<ContactEntry>>();
    }
    finally {
      if (cursorRawContact != null) {
        cursorRawContact.close();
      }

      if (cursorGroup != null)
        cursorGroup.close();
    }
  }

  /**
   * Returns null when the stored times show no change, or when the list is empty. Otherwise it
   * returns the "0" list of changedItems, loading it on the first call. getUpdatedContacts and
   * getDeletedContacts follow the same steps with "1" and "2" and share the single load.
   */
  public final ArrayList<ContactEntry> getNewContacts()
  {
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "[getNewContactsList] start");
    }
    ArrayList localArrayList = null;
    if (!hasContactsChanged()) {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("ContactManager", "[getNewContactsList] Skip this retrieve. Beacause no change.");
    }
    else {
      if (this.changedItems == null) {
        loadChangedData();
      }
      localArrayList = (ArrayList)this.changedItems.get("0");
      if ((localArrayList != null) && (localArrayList.size() == 0)) {
        localArrayList = null;
        if (HiSyncLog.isLoggable(Log.INFO))
          HiSyncLog.info("ContactManager", "[getNewContactsList] add size is 0.");
      }
    }
    return localArrayList;
  }

  /**
   * Same steps as getNewContacts, reading the "1" list.
   */
  public final ArrayList<ContactEntry> getUpdatedContacts()
  {
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "[getUpdContactsList] start");
    }
    ArrayList localArrayList = null;
    if (!hasContactsChanged()) {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("ContactManager", "[getUpdContactsList] Skip this retrieve. Beacause no change.");
    }
    else {
      if (this.changedItems == null) {
        loadChangedData();
      }
      localArrayList = (ArrayList)this.changedItems.get("1");
      if ((localArrayList != null) && (localArrayList.size() == 0)) {
        localArrayList = null;
        if (HiSyncLog.isLoggable(Log.INFO))
          HiSyncLog.info("ContactManager", "[getUpdContactsList] upd size is 0");
      }
    }
    return localArrayList;
  }

  /**
   * Same steps as getNewContacts, reading the "2" list.
   */
  public final ArrayList<ContactEntry> getDeletedContacts()
  {
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "[getDelContactsList] start");
    }
    ArrayList localArrayList = null;
    if (!hasContactsChanged()) {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("ContactManager", "[getDelContactsList] Skip this retrieve. Beacause no change.");
    }
    else {
      if (this.changedItems == null) {
        loadChangedData();
      }
      localArrayList = (ArrayList)this.changedItems.get("2");
      if ((localArrayList != null) && (localArrayList.size() == 0)) {
        localArrayList = null;
        if (HiSyncLog.isLoggable(Log.INFO))
          HiSyncLog.info("ContactManager", "[getDelContactsList] del size is 0");
      }
    }
    return localArrayList;
  }

  /**
   * Counts cached sync items whose key is not a current raw contact id. For example, cached keys
   * 1, 2 and 5 against current ids 1 and 2 give 1. If the id query failed or returned no rows,
   * idList stays null and every cached item counts. If the cache map is null, the result is 0.
   */
  public final int getLocalDelCount()
  {
    String[] localAccount = prepareAccountArgs();
    String[] selectionArgs = { localAccount[0], localAccount[1], this.accountType, "com.huawei.hwid" };
    ArrayList idList = null;
    Cursor idCursor = null;
    try {
      idCursor = this.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, SELECTION_RAW_CONTACTS, selectionArgs, null);
      int j = idCursor != null ? idCursor.getCount() : 0;
      if ((idCursor != null) && (idCursor.moveToFirst())) {
        idList = new ArrayList(1024);
        for (int i = 0; i < j; i++)
        {
          idList.add(String.valueOf(idCursor.getInt(0)));
          idCursor.moveToNext();
        }
      }
    } catch (Exception e) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.logError("ContactManager", "getLocalDelContactsList get exception" + e.toString());
    }
    finally {
      if (idCursor != null) {
        idCursor.close();
      }
    }

    Map contactSyncIds = HashCache.getContactSyncItems(this.context);/*contact表所有数据*/
    int delCount = 0;
    if (contactSyncIds != null) {
      if (idList != null) {
        Iterator iteration = contactSyncIds.entrySet().iterator();
        while (iteration.hasNext()) {
          Map.Entry entry = (Map.Entry)iteration.next();
          if (!idList.contains(entry.getKey())) {
            delCount++;
          }
        }
      }
      else {
        delCount = contactSyncIds.size();
      }
    }
    return delCount;
  }

  /**
   * Compares two stored times. Equal non-zero values, such as 5 and 5, mean no change. A
   * difference, or either value missing and so read as 0, means a change.
   */
  private boolean hasContactsChanged() {
    boolean isChanged = false;
    SharedPreferences preferences = this.context.getSharedPreferences("com.huawei.android.ds_preferences", Context.MODE_PRIVATE);
    long contactTime = preferences.getLong("contact_time", 0L);
    long changeTime = preferences.getLong("contact_change", 0L);
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "[hasContactsChanged] lastSync=" + contactTime + "; lastChange=" + changeTime);
    }

    if ((contactTime != 0L) && (changeTime != 0L))
      isChanged = contactTime != changeTime ? true : false;
    else {
      isChanged = true;
    }
    return isChanged;
  }

  /**
   * prepareContactOps sorts the items: new contacts go into one provider batch, and group items go
   * to contractGroups. Entries it cannot use are put in the result map with status 500. After the
   * batch, each new contact gets its new raw id and status 200, and its CRC is cached and
   * optionally matched against crcById. Groups are inserted afterwards, outside the batch.
   */
  public final Map<ContactEntry, Integer> addContacts(List<ContactEntry> listItem, boolean extractCrc, Map<String, String> crcById, List<String> matchedIds)
  {/*添加联系人*/
    ArrayList operations = new ArrayList();
    ArrayList insertContactIdentyNo = new ArrayList();
    HashMap insertContactEntityMap = new HashMap();
    HashMap localHashMap = new HashMap();
    HashMap valueMap = new HashMap();
    ArrayList contractGroups = new ArrayList();
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "add addBatchContact and listItem count = " + listItem.size());
    }
    prepareContactOps(listItem, contractGroups, localHashMap, insertContactEntityMap, insertContactIdentyNo, operations, valueMap);
    try {
      // The result array is indexed like the operations list, so each index recorded in
      // prepareContactOps selects the result of that contact's raw contact insert.
      ContentProviderResult[] iResultList = this.context.getContentResolver().applyBatch("com.android.contacts", operations);
      Object crcMap = new HashMap();
      for (Iterator insertContactIter = insertContactIdentyNo.iterator(); insertContactIter.hasNext(); ) {
        int index = ((Integer)insertContactIter.next()).intValue();
        Long rawContactId = Long.valueOf(ContentUris.parseId(iResultList[index].uri));
        String rawContactStrId = String.valueOf(rawContactId);
        ContactEntry insertContact = (ContactEntry)insertContactEntityMap.get(Integer.valueOf(index));
        insertContact.setId(rawContactStrId);
        long crc = ((Long)valueMap.get(Integer.valueOf(index))).longValue();
        ((HashMap)crcMap).put(rawContactStrId, String.valueOf(crc));
        // The entry is the same object that was passed in, now with its id set to the new raw
        // contact id.
        localHashMap.put(insertContact, Integer.valueOf(200));
        HashCache.updateContactHashBatch((HashMap)crcMap);
        // When extractCrc is set, the sender id whose CRC equals this contact's CRC is added to
        // matchedIds.
        collectMatchedId(extractCrc, crcById, matchedIds, crc);
      }

      ((HashMap)crcMap).clear();
    } catch (SyncException localSyncException) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", localSyncException.getMessage(), localSyncException);
      }
      throw localSyncException;
    } catch (Exception localException1) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", localException1.getMessage(), localException1);
      }
      // Any other failure becomes SyncException 400. The lists are cleared in finally, and the
      // group items below are not processed.
      throw new SyncException(400, "batch operationContactAdd() error.", localException1);
    } finally {
      operations.clear();
      insertContactIdentyNo.clear();
      insertContactEntityMap.clear();
    }
    matchExistingVcards(contractGroups, localHashMap, extractCrc, crcById, matchedIds);
    return localHashMap;
  }

  /**
   * Handles each group item on its own. It parses the vCard, inserts the group under the sync
   * account name and type, gives the entry the new group id and caches the CRC of the rebuilt
   * vCard. A parse or insert failure gives 500 and success gives 200.
   */
  private void matchExistingVcards(ArrayList<ContactEntry> contactGroups, HashMap<ContactEntry, Integer> localHashMap,
                                   boolean extractCrc, Map<String, String> crcById, List<String> matchedIds)
  {
    if (!contactGroups.isEmpty()) {
      Iterator iter = contactGroups.iterator();
      while (iter.hasNext()) {
        GroupInfo group;
        ContactEntry contact = (ContactEntry)iter.next();
        String name = BaseSyncRequest.getSyncAccountName();
        String type = BaseSyncRequest.getSyncAccountType();
        String vcardContent = new String(contact.getData(), Charset.defaultCharset());
        group = GroupUtil.parseGroup(vcardContent);
        boolean success = false;
        if (group != null) {
          if (GroupUtil.insertGroup(this.context, group, name, type)) {
            String groupIdStr = group.getGroupId();
            contact.setId(groupIdStr);
            byte[] groupByte = GroupUtil.buildGroupVCard(group).getBytes(Charset.defaultCharset());
            long crc = GroupUtil.computeCrc(groupByte);
            HashCache.insertGroupHash(groupIdStr, String.valueOf(crc));
            // collectMatchedId checks extractCrc itself, so this outer test only skips the call.
            if (extractCrc) {
              collectMatchedId(extractCrc, crcById, matchedIds, crc);
            }
            success = true;
          }
        }
        if (success) {
          localHashMap.put(contact, Integer.valueOf(200));
        }
        else
          localHashMap.put(contact, Integer.valueOf(500));
      }
    }
  }

  /**
   * Adds the first key in crcById whose value equals crc as a decimal string; for example, crc
   * 1234 matches value "1234". Nothing is added when no value matches or extractCrc is false.
   */
  private static void collectMatchedId(boolean extractCrc, Map<String, String> crcById, List<String> matchedIds, long crc) {
    if (extractCrc) {
      String id = "";
      Iterator iter = crcById.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        if (String.valueOf(crc).equals(entry.getValue())) {
          id = (String)entry.getKey();
          break;
        }
      }
      if (!"".equals(id))
        matchedIds.add(id);
    }
  }



  /**
   * The "GGID" test runs before "GCID", so an id that contains both goes to groupItems. An id that
   * contains neither gets 500 at once, and so does a "GCID" item whose vCard does not parse.
   */
  private void prepareContactOps(List<ContactEntry> listItem, ArrayList<ContactEntry> groupItems, HashMap<ContactEntry, Integer> localHashMap, HashMap<Integer, ContactEntry> insertMap, ArrayList<Integer> identityNo, ArrayList<ContentProviderOperation> operations, HashMap<Integer, Long> valueMap)
  {
    for (int i = 0; i < listItem.size(); i++)
    {
      ContactEntry singleContact = (ContactEntry)listItem.get(i);
      String itemKey = singleContact.getId();
      if (itemKey.contains("GGID")) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[addBatchContact] ContactGroup item." + itemKey);
        }

        groupItems.add(singleContact);
      } else if (itemKey.contains("GCID"))
      {
        String vcardString = new String(singleContact.getData(), Charset.defaultCharset());
        ContactRecord cinfo = VCardUtil.parseVCard(vcardString);
        if (cinfo != null) {
          // buildInsertOperations appends the insert operations and returns an index, which is the
          // shared key for identityNo, valueMap and insertMap. The CRC comes from the vCard
          // rebuilt from the parsed record, not from the received bytes.
          int opsNum = VCardUtil.buildInsertOperations(operations, cinfo);
          String vcard = VCardUtil.buildVCard(cinfo);
          byte[] vcardBytes = vcard.getBytes(Charset.defaultCharset());
          long crcValue = VCardUtil.computeCrc(vcardBytes);
          identityNo.add(Integer.valueOf(opsNum));
          valueMap.put(Integer.valueOf(opsNum), Long.valueOf(crcValue));
          insertMap.put(Integer.valueOf(opsNum), singleContact);
          if (HiSyncLog.isLoggable(Log.INFO))
            HiSyncLog.info("ContactManager", "[addBatchContact] . Contact item." + itemKey);
        }
        else
        {
          localHashMap.put(singleContact, Integer.valueOf(500)); }
      }
      else {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[addBatchContact] . Unknown item." + itemKey);
        }

        localHashMap.put(singleContact, Integer.valueOf(500));
      }
    }
  }

  /**
   * Returns 200 for an applied or ignored item, 220 when the content matches the cached CRC or a
   * group vCard does not parse, and 500 when a contact write fails. Ids containing "GCID" or
   * "GGID" get 200 with no write. An all-digit id is a raw contact, and an id like "G12" is a
   * group.
   */
  public final int updateContact(ContactEntry singleContact)
  {
    String contactEntryId = singleContact.getId();
    int re = 200;
    if (contactEntryId.contains("GCID")) {
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("ContactManager", "[updateContact] Contact item. No match contact id." + contactEntryId);
      }

      re = 200;
    }
    else if (contactEntryId.contains("GGID")) {
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("ContactManager", "[updateContact] Contact item.No match contact group id" + contactEntryId);
      }

      re = 200;
    }
    else {
      Map localMap;
      if (contactEntryId.matches("\\d+")) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[updateContact] Contact item. " + contactEntryId);
        }

        singleContact.setId(contactEntryId);
        // Here the CRC covers the received bytes. It is compared case-insensitively with the
        // cached decimal string, and a match returns 220 before anything is written.
        long crc = VCardUtil.computeCrc(singleContact.getData());
        localMap = HashCache.getContactSyncItems(this.context);
        if ((localMap != null) && 
          (localMap.get(contactEntryId) != null) && (((String)localMap.get(contactEntryId)).equalsIgnoreCase(Long.toString(crc))))
          return 220;

        // On failure the cached CRC is left as it was, so a retry is compared against the old
        // value.
        if (!VCardUtil.updateContact(contactEntryId, this.context, singleContact)) {
          if (HiSyncLog.isLoggable(Log.WARN)) {
            HiSyncLog.warn("ContactManager", "[updateContact] error. id:" + contactEntryId);
          }

          re = 500;
        }
        else {
          HashCache.putContactHash(contactEntryId, String.valueOf(crc));
        }
      }
      else {
        re = 200;
        // For example, "G12" becomes "12", which is all digits, so it is treated as a group. "GX1"
        // becomes "X1", which is not, so it returns 200 with no write.
        if ((contactEntryId.contains("G")) && (contactEntryId.replaceAll("G", "").matches("\\d+"))) {
          if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactManager", "[updateContact] ContactGroup item. " + contactEntryId);
          }

          singleContact.setId(contactEntryId);
          String vcardStr = new String(singleContact.getData(), Charset.defaultCharset());
          GroupInfo gi = GroupUtil.parseGroup(vcardStr);
          if (gi == null) {
            return 220;
          }
          byte[] vcardbytes = GroupUtil.buildGroupVCard(gi).getBytes(Charset.defaultCharset());
          long crc = GroupUtil.computeCrc(vcardbytes);
          Map map = HashCache.getGroupSyncItems(this.context);
          if ((map != null) && (map.get(contactEntryId) != null) && (((String)map.get(contactEntryId)).equalsIgnoreCase(Long.toString(crc))))
            return 220;

          // Once the CRC differs, the group is written, its new CRC is cached and 200 is returned.
          GroupUtil.updateGroup(this.context, singleContact);
          HashCache.putGroupHash(contactEntryId, String.valueOf(crc));
          re = 200;
        }
      }
    }
    return re;
  }

  /**
   * prepareDeleteOps sorts the ids: "GCID" or "GGID" ids are reported 200 without any delete,
   * group ids go to groupItems, and every other id becomes a raw contact delete in one batch.
   * Failures of the batch become SyncException 400.
   */
  public final Map<String, Integer> deleteContacts(List<String> listItem) {
    /*删除联系人和群组*/
    ArrayList operations = new ArrayList();
    HashMap operateResult = new HashMap();
    ArrayList existDelIds = new ArrayList();
    HashMap idMap = new HashMap();
    ArrayList groupItems = new ArrayList();
    prepareDeleteOps(listItem, operateResult, idMap, operations, groupItems);
    ContentProviderResult[] deleteResults = null;
    try {
      int i = 0;
      deleteResults = this.contentResolver.applyBatch("com.android.contacts", operations);
      // idMap links each result index to its id. A count above 0 gives 200 and drops the cached
      // hash; a count of 0 means no row was removed and gives 500.
      while (i < deleteResults.length) {
        String deletedId = (String)idMap.get(Integer.valueOf(i));
        if (deleteResults[i].count.intValue() > 0) {
          operateResult.put(deletedId, Integer.valueOf(200));
          existDelIds.add(deletedId);
        } else {
          operateResult.put(deletedId, Integer.valueOf(500));
        }
        i++;
      }
      HashCache.deleteContactHashBatch(existDelIds);
    } catch (RemoteException localRemoteException) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", localRemoteException.getMessage(), localRemoteException);
      }
      throw new SyncException(400, "batch operationContactDelete() error.", localRemoteException);
    } catch (OperationApplicationException localOperationApplicationException) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", localOperationApplicationException.getMessage(), localOperationApplicationException);
      }
      throw new SyncException(400, "batch operationContactDelete() error.", localOperationApplicationException);
    } finally {
      existDelIds.clear();
      operations.clear();
      idMap.clear();
    }


    // Group results go into the same map as the contact results, so callers get one status per id.
    operateResult = deleteContactGroups(groupItems, operateResult);/*删除群组*/
    return operateResult;
  }

  /**
   * The caller_is_syncadapter flag makes the contacts provider remove the row instead of only
   * marking it deleted. Any id not caught by the first two tests, numeric or not, is appended to
   * the path as it stands.
   */
  private static void prepareDeleteOps(List<String> listItem, HashMap<String, Integer> mmap, HashMap<Integer, String> idMap, ArrayList<ContentProviderOperation> operations, ArrayList<String> groupItems) {
    for (String index : listItem) {
      int deleteSingleContactId;
      if ((index.contains("GCID")) || (index.contains("GGID"))) {
        mmap.put(index, Integer.valueOf(200));
      }
      else if ((index.contains("G")) && (index.replaceAll("G", "").matches("\\d+"))) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("ContactManager", "[deleteContact] ContactGroup item." + index);
        }

        groupItems.add(index);
      } else {
        String actualId = index;
        Uri.Builder uriBuilder = ContactsContract.RawContacts.CONTENT_URI.buildUpon();
        uriBuilder.appendQueryParameter("caller_is_syncadapter", "1");
        uriBuilder.appendEncodedPath(actualId);
        deleteSingleContactId = operations.size();
        idMap.put(deleteSingleContactId, index);
        operations.add(ContentProviderOperation.newDelete(uriBuilder.build()).build());
        if (HiSyncLog.isLoggable(Log.INFO))
          HiSyncLog.info("ContactManager", "[deleteContact] The item is contact." + index);
      }
    }
  }

  /**
   * Issues one provider delete per group. The "G" letters are removed to form the row id, but the
   * cache entry and the status are keyed by the original id, for example "G7".
   */
  private HashMap<String, Integer> deleteContactGroups(ArrayList<String> listItem, HashMap<String, Integer> mmap)
  {
    if (!listItem.isEmpty()) {
      for (Iterator iter = listItem.iterator(); iter.hasNext(); ) {
        boolean deleteSuc = true;
        String groupId = (String)iter.next();
        String actualId = groupId.replaceAll("G", "");
        if (actualId.matches("\\d+")) {
          Uri.Builder uriBuilder = ContactsContract.Groups.CONTENT_URI.buildUpon();
          uriBuilder.appendQueryParameter("caller_is_syncadapter", "1");
          uriBuilder.appendEncodedPath(actualId);
          if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactManager", "[deleteContactGroups]  groupId = " + actualId);
          }
          String selectionStr = "";
          int i = this.contentResolver.delete(uriBuilder.build(), selectionStr, null);
          if (i > 0)
            HashCache.deleteGroupHash(groupId);
          else {
            deleteSuc = false;
            if (HiSyncLog.isLoggable(Log.INFO))
              HiSyncLog.info("ContactManager", "[deleteContactGroups] delete groups   error. id:" + groupId);
          }
        }
        if (deleteSuc)
          mmap.put(groupId, Integer.valueOf(200));
        else
          mmap.put(groupId, Integer.valueOf(500));
      }
    }
    return mmap;
  }

  /**
   * Issues one IN delete per kind. For example, ["3", "G7", "12"] deletes raw contacts with "_id
   * in (3, 12)" and groups with "_id in (7)", because List.toString gives "[3, 12]" and the
   * brackets are swapped for parentheses. Ids that match neither pattern are ignored.
   */
  public final void deleteContactsNow(List<String> listItem)
  {
    ArrayList groupIds = new ArrayList();
    ArrayList contactIds = new ArrayList();
    Iterator actualId = listItem.iterator();
    String itemId, actualId1;
    while (actualId.hasNext()) {
      itemId = (String)actualId.next();
      if ((itemId.contains("G")) && (itemId.replaceAll("G", "").matches("\\d+")))
        groupIds.add(itemId.replaceAll("G", ""));
      else if (itemId.matches("\\d+"))
        contactIds.add(itemId);
    }
    if (contactIds.size() > 0) {
      actualId1 = contactIds.toString().replace("[", "(").replace("]", ")");
      this.context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build(), "_id in " + actualId1, null);
    }

    if (groupIds.size() > 0) {
      actualId1 = groupIds.toString().replace("[", "(").replace("]", ")");
      this.context.getContentResolver().delete(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build(), "_id in " + actualId1, null);
    }
  }

  public final void updateDirtyFlags(List<String> listItem)
  {
    ArrayList groupIds = new ArrayList();
    ArrayList contactIds = new ArrayList();
    ArrayList operations = new ArrayList();
    ContentProviderOperation operation = null;

    Iterator localIterator = listItem.iterator();
    while (localIterator.hasNext()) {
      String itemId = (String)localIterator.next();
      onComplete();
      String actualId = "";
      if ((itemId.contains("G")) && (itemId.replaceAll("G", "").matches("\\d+"))) {
        actualId = itemId.replaceAll("G", "");
        groupIds.add(actualId);
        // The "version<= N" condition clears dirty only if the row has not changed since its
        // version was cached. A row edited after the read has a higher version and stays dirty for
        // the next sync.
        operation = ContentProviderOperation.newUpdate(GroupUtil.groupUri.buildUpon().appendPath(actualId).build()).withValue("dirty", Integer.valueOf(0)).withSelection(new StringBuilder().append("version<= ").append(HashCache.getGroupCount(actualId)).toString(), null).build();
      }
      else if (itemId.matches("\\d+")) {
        actualId= itemId;
        contactIds.add(actualId);
        operation = ContentProviderOperation.newUpdate(VCardUtil.rawContactUri.buildUpon().appendPath(actualId).build()).withValue("dirty", Integer.valueOf(0)).withSelection(new StringBuilder().append("version<= ").append(HashCache.getContactCount(actualId)).toString(), null).build();
      }
      operations.add(operation);

      // The batch is sent and emptied every 499 operations, so a long list is split into several
      // applyBatch calls.
      if (499 == operations.size()) {
        applyOperations(operations);
        operations.clear();
      }
    }
    if (operations.size() > 0) {
      applyOperations(operations);
      operations.clear();
    }
    // After the dirty flags, the listed contacts and then the groups are moved to the sync account
    // name and type with one IN update per kind.
    if (contactIds.size() > 0) {
      String whereclause = contactIds.toString().replace("[", "(").replace("]", ")");
      ContentValues value = new ContentValues();
      value.put("account_name", BaseSyncRequest.getSyncAccountName());
      value.put("account_type", BaseSyncRequest.getSyncAccountType());
      onComplete();
      this.context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build(), value, "_id in " + whereclause, null);
    }

    if (groupIds.size() > 0) {
      String whereclause = groupIds.toString().replace("[", "(").replace("]", ")");
      ContentValues value = new ContentValues();
      value.put("account_name", BaseSyncRequest.getSyncAccountName());
      value.put("account_type", BaseSyncRequest.getSyncAccountType());
      onComplete();
      this.context.getContentResolver().update(ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build(), value, "_id in " + whereclause, null);
    }
  }

  /**
   * Failures are logged and not rethrown, so updateDirtyFlags goes on to the next batch and to the
   * account updates.
   */
  private void applyOperations(ArrayList<ContentProviderOperation> operations) {
    try {
      onComplete();
      this.contentResolver.applyBatch("com.android.contacts", operations);
    }
    catch (RemoteException localRemoteException) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.logError("ContactManager", localRemoteException.toString());
      }

    }
    catch (OperationApplicationException localOperationApplicationException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.logError("ContactManager", localOperationApplicationException.toString());
      }
    } catch (Exception e) {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.logError("ContactManager", e.toString());
    }
  }

  /**
   * Every later call that uses context or contentResolver depends on these fields, so this must be
   * the last call on the instance.
   */
  public final void clearContext()
  {
    this.context = null;
    this.contentResolver = null;
  }

  /**
   * Sums one row of addCounts into totalCount, then broadcasts it and zeroes it. For example, row
   * 0 holding {2, 0, 1} adds 3, sends num {2, 0, 1} with source 0, and leaves {0, 0, 0}. A row of
   * all zeros sends nothing. LocalBroadcastManager reaches only receivers inside this app.
   */
  public final void sendSourceBroadcast(int count) {
    int addnum = this.addCounts[count][0] + this.addCounts[count][1] + this.addCounts[count][2];
    this.totalCount += addnum;
    if (addnum != 0) {
      Intent intent = new Intent();
      intent.setAction("com.huawei.android.hicloud.intent.receive_syncsource_operations");
      DeviceInfo2 localDeviceInfo = this.syncAccount;
      intent.putExtra("moudle", 16);
      intent.putExtra("num", new int[] { this.addCounts[count][0], this.addCounts[count][1], this.addCounts[count][2] });
      intent.putExtra("source", count);
      LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
      this.addCounts[count][0] = 0;
      this.addCounts[count][1] = 0;
      this.addCounts[count][2] = 0;
    }
  }

  /**
   * Counts into row 0. Only "G"-with-digits ids count as groups and all-digit ids as contacts;
   * other ids and a null list are ignored.
   */
  public final void countDeletes(String type, List<String> listItem)
  {
    if (listItem != null) {
      Iterator iter = listItem.iterator();
      while (iter.hasNext()) {
        String itemId = (String)iter.next();
        if ((itemId.contains("G")) && (itemId.replaceAll("G", "").matches("\\d+")))
          countGroupOp(0, type);
        else if (itemId.matches("\\d+"))
          countContactOp(0, type);
      }
    }
  }

  /**
   * Counts into row 1. An id with "GGID", or "G" with digits, counts as a group, and anything
   * else, including a "GCID" id, counts as a contact.
   */
  public final void countModify(String type, String itemId)
  {
    if (itemId != null)
      if ((itemId.contains("GGID")) || ((itemId.contains("G")) && (itemId.replaceAll("G", "").matches("\\d+"))))
        countGroupOp(1, type);
      else
        countContactOp(1, type);
  }

  /**
   * The type must be exactly "Add", "Delete" or "Replace"; any other string changes nothing.
   */
  private void countGroupOp(int count, String type)
  {
    if (type.equals("Add"))
      this.groupOpCounts[count][0] += 1;
    else if (type.equals("Delete"))
      this.groupOpCounts[count][1] += 1;
    else if (type.equals("Replace"))
      this.groupOpCounts[count][2] += 1;
  }

  private void countContactOp(int count, String type)
  {
    if (type.equals("Add"))
      this.contactOpCounts[count][0] += 1;
    else if (type.equals("Delete"))
      this.contactOpCounts[count][1] += 1;
    else if (type.equals("Replace"))
      this.contactOpCounts[count][2] += 1;
  }

  /**
   * Same type matching as countGroupOp, applied to addCounts, which sendSourceBroadcast later
   * drains.
   */
  public final void countOp(int count, String type)
  {
    if (type.equals("Add"))
      this.addCounts[count][0] += 1;
    else if (type.equals("Delete"))
      this.addCounts[count][1] += 1;
    else if (type.equals("Replace"))
      this.addCounts[count][2] += 1;
  }

  /**
   * Reads and clears the total in one call, so each broadcast sum is reported once.
   */
  public final int getAndResetCount()
  {
    int sum = this.totalCount;
    this.totalCount = 0;
    return sum;
  }

  public final int[] getGroupOpCounts()
  {
    return this.contactOpCounts[1];
  }

  /**
   * Returns the live row array, so later increments and resetOpCounts show through to the caller's
   * reference.
   */
  public final int[] getContactOpCounts()
  {
    return this.contactOpCounts[0];
  }

  /**
   * Zeroes the arrays in place, so arrays handed out earlier also read zero afterwards.
   */
  public final void resetOpCounts()
  {
    this.contactOpCounts[0][0] = 0;
    this.contactOpCounts[0][1] = 0;
    this.contactOpCounts[0][2] = 0;
    this.contactOpCounts[1][0] = 0;
    this.contactOpCounts[1][1] = 0;
    this.contactOpCounts[1][2] = 0;
    this.groupOpCounts[0][0] = 0;
    this.groupOpCounts[0][1] = 0;
    this.groupOpCounts[0][2] = 0;
    this.groupOpCounts[1][0] = 0;
    this.groupOpCounts[1][1] = 0;
    this.groupOpCounts[1][2] = 0;
  }

  /**
   * Takes effect at the next onComplete checkpoint, not in the middle of a provider call.
   */
  public final void cancel()
  {
    this.canceled = true;
  }

  /**
   * Serves as the cancellation checkpoint between steps. Once canceled is set it stays set, so
   * every later call on this instance throws SyncException 411.
   */
  @Override
  public final void onComplete()
  {
    if (this.canceled) {
      if (HiSyncLog.isLoggable(Log.WARN)) {
        HiSyncLog.warn("ContactManager", "sync is canceled");
      }
      throw new SyncException(411, "sync is canceled");
    }
  }

  /**
   * Purges the contacts and groups that are marked deleted=1 for the same three account
   * alternatives, with the same four arguments as the read selections.
   */
  private void deleteTempData()
  {
    ContentResolver cr = this.context.getContentResolver();
    String[] localAccount = prepareAccountArgs();
    String[] args = {localAccount[0], localAccount[1], this.accountType, "com.huawei.hwid"};
    String selection = SELECTION_DELETED_RAW_CONTACTS;
    Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();
    cr.delete(rawContactUri, selection, args);
    selection = SELECTION_DELETED_GROUPS;
    Uri groupUri = ContactsContract.Groups.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();
    cr.delete(groupUri, selection, args);
  }

  /**
   * Reads like getAllContactsList but writes no sync1 back and returns a map from id to decimal
   * CRC for raw contacts and writable groups. An empty map comes back when both cursors are null
   * or there is nothing to read.
   */
  public final Map<String, String> getLocalCrcMap()
  {
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "begin getAndSaveAllLocalCrcMap");
    }
    HashMap allCrcMap = new HashMap();

    deleteTempData();
    Cursor[] cursors = getCursors();
    Cursor cursorRaw = cursors[0];
    Cursor cursorGroup = cursors[1];
    if ((cursorRaw == null) && (cursorGroup == null)) {
      return allCrcMap;
    }
    try
    {
      int contactSize = cursorRaw == null ? 0 : cursorRaw.getCount();
      int groupSize = cursorGroup == null ? 0 : cursorGroup.getCount();
      int writableCount = countWritableGroups(cursorGroup, groupSize);
      onComplete();
      if ((contactSize == 0) && (writableCount == 0)) {
        if (HiSyncLog.isLoggable(Log.WARN))
          HiSyncLog.warn("ContactManager", "[getAndSaveAllLocalCrcMap] Retrieving all items, Contacts and Group is empty.");
      } else {
        // syncMap stays null when there are no contact rows, and readGroupCrcs then adds no
        // members.
        Object syncMap = null;
        if ((cursorRaw != null) && (cursorRaw.moveToFirst()))
        {
          if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("ContactManager", "[getAndSaveAllLocalCrcMap] Retrieving all items, Contacts size:" + contactSize);
          }

          syncMap = new HashMap();
          readContactCrcs(contactSize, cursorRaw, allCrcMap, (HashMap)syncMap);
        }
        if ((cursorGroup != null) && (cursorGroup.moveToFirst())) {
          if (HiSyncLog.isLoggable(Log.WARN)) {
            HiSyncLog.warn("ContactManager", "[getAndSaveAllLocalCrcMap] Retrieving all items, groups size:" + groupSize);
          }

          onComplete();
          readGroupCrcs(groupSize, cursorGroup, allCrcMap, (HashMap)syncMap);
        }
        if (HiSyncLog.isLoggable(Log.INFO))
          HiSyncLog.info("ContactManager", "[getAndSaveAllLocalCrcMap] end:");
      }
    }
    finally
    {
      if (cursorRaw != null) {
        cursorRaw.close();
      }
      if (cursorGroup != null)
        cursorGroup.close();
    }
    return allCrcMap;
  }

  /**
   * Builds a record per row, with a random UUID in place of a sync1 that is empty or longer than
   * 64 characters. The UUID is not stored, so it differs on each call. It also records raw id to
   * sync1 in syncMap, fills the records and puts each vCard CRC into allCrcMap.
   */
  private void readContactCrcs(int contactSize, Cursor cursorRaw, Map<String, String> allCrcMap, HashMap<String, String> syncMap) {
    HashMap localHashMap = new HashMap();
    int j;
    for (int i = 0; i < contactSize; i++) {
      onComplete();
      String itemId = String.valueOf(cursorRaw.getInt(cursorRaw.getColumnIndex("_id")));
      String itemSync1 = cursorRaw.getString(cursorRaw.getColumnIndex("sync1"));
      if ((StringUtil.isEmpty(itemSync1)) || (itemSync1.length() > 64)) {
        itemSync1 = VCardUtil.randomUuid();
      }
      j = cursorRaw.getInt(cursorRaw.getColumnIndex("starred"));
      int localInfo = getPrivateValue(cursorRaw);
      ContactRecord localInfo2 = new ContactRecord(itemId, "", itemSync1, j, localInfo);
      localHashMap.put(itemId, localInfo2);
      syncMap.put(itemId, itemSync1);
      cursorRaw.moveToNext();
    }
    VCardUtil.fillContact(localHashMap, this.context);
    onComplete();
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("ContactManager", "[constructContactItemCrc] formatVcard size :" + localHashMap.size());
    }
    Iterator iter = localHashMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      String contactVcard = VCardUtil.buildVCard((ContactRecord)entry.getValue());
      byte[] byteVcard = contactVcard.getBytes(Charset.defaultCharset());
      String crcValue = String.valueOf(VCardUtil.computeCrc(byteVcard));
      allCrcMap.put((String)entry.getKey(), crcValue);
    }
    localHashMap.clear();
  }

  /**
   * Here group membership is turned into contact sync1 values taken from syncMap. fillSyncItems
   * uses getContactId instead, so the two paths can build different vCards for the same group.
   */
  private void readGroupCrcs(int groupSize, Cursor cursorGroup, Map<String, String> allCrcMap, HashMap<String, String> syncMap)
  {
    HashMap oriMap = new HashMap(32);
    for(int i=0;i<groupSize;i++){
      onComplete();
      String groupId = String.valueOf(cursorGroup.getInt(0));
      String groupTitle = cursorGroup.getString(1);
      String groupSync1 = cursorGroup.getString(2);
      Integer is_group_read_only = Integer.valueOf(cursorGroup.getInt(3));
      if(is_group_read_only.intValue() != 1){
        if((StringUtil.isEmpty(groupSync1)) || (groupSync1.length() > 64)){
          groupSync1 = GroupUtil.newSyncId();
        }
        GroupInfo gi = new GroupInfo(groupId, groupTitle, groupSync1);
        oriMap.put(gi.getGroupId(), gi);
      }
      cursorGroup.moveToNext();
    }
    GroupUtil.fillGroups(oriMap, this.context);
    onComplete();
    Iterator localIterator = oriMap.entrySet().iterator();
    while (localIterator.hasNext()) {
      onComplete();
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String key = (String)localEntry.getKey();
      GroupInfo gi = (GroupInfo)localEntry.getValue();
      ArrayList rids = gi.getRemovedIds();
      if (rids != null) {
        Iterator rids_iter = rids.iterator();
        while (rids_iter.hasNext()) {
          String rid = (String)rids_iter.next();
          if (syncMap != null) {
            String sync1 = (String)syncMap.get(rid);
            if (sync1 != null) {
              gi.addAddedId(sync1);
            }
          }
        }
      }
      String str = GroupUtil.buildGroupVCard(gi);
      byte[] arrayOfByte = str.getBytes(Charset.defaultCharset());
      String desVal = String.valueOf(GroupUtil.computeCrc(arrayOfByte));
      allCrcMap.put(key, desVal);
    }
    oriMap.clear();
  }

  /**
   * A null projection returns every column. If is_private is among them, it becomes the sync
   * column that getCursors and getPrivateValue use; otherwise the current setting stays. Errors
   * are only logged.
   */
  public final void checkContactIsPrivateSupport() {
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
      if (null == cursor) {
        return;
      }
      String[] names = cursor.getColumnNames();
      for (String column : names) {
        if ("is_private".equals(column)) {
          VCardUtil.setSyncColumn("is_private");
        }
      }
    } catch (Exception exception) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("ContactManager", "[contactIsSupportIsPrivate] catch exception: ", exception);
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
  }

  /**
   * With the "sync4" column, only the strings "0" and "1" are parsed, and anything else, including
   * null, gives 0. Otherwise the int in is_private is used. The cursor must include that column,
   * which getCursors adds through getSyncColumn.
   */
  private static int getPrivateValue(Cursor cursor) {
    int privateValue = 0;
    if ("sync4".equals(VCardUtil.getSyncColumn())) {
      String private_ = cursor.getString(cursor.getColumnIndex("sync4"));
      if (("0".equals(private_)) || ("1".equals(private_))) {
        privateValue = Integer.valueOf(private_);
      }
    } else {
      privateValue = cursor.getInt(cursor.getColumnIndex("is_private"));
    }
    return privateValue;
  }
}
