/*
 * Converts contacts between vCard 2.1 text and rows of the Android contacts provider, using
 * ContactRecord as the in-memory form on both sides. parseVCardContent reads vCard text into a
 * record and buildVCard writes a record back out. fillContact loads provider Data rows into
 * records, and buildInsertOperations or updateContact turn a record into ContentProviderOperation
 * batches. Most vCard keys are paired with one record member and one provider mimetype and type
 * code, and the parser, writer, reader and operation builders each repeat these pairings, so
 * changing one pairing means changing it in all four places. filterContact compares records with
 * the ids held by HashCache to sort contacts into add, update and delete lists. Every caller
 * shares the static raw contact column name in syncColumn and the CRC32 instance used by
 * computeCrc.
 */
package com.huawei.android.ds.contact2;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.ds.contact.sync.core.BaseSyncRequest;
import com.huawei.android.ds.contact.sync.core.ContactEntry;
import com.huawei.android.ds.contact.sync.core.SyncException;
import com.huawei.android.ds.contact.sync.util.QuotedPrintable;
import com.huawei.android.ds.contact.sync.util.StringUtil;
import com.huawei.android.ds.contact.sync.util.codec.Base64Codec;
import com.huawei.android.ds.contact.util.HiSyncLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public final class VCardUtil
{
  /**
   * Data table URI carrying caller_is_syncadapter=1, which tells the contacts provider the write
   * comes from a sync adapter, so the rows it touches are not flagged as changed locally. Every
   * data insert and delete built in this class goes through it, while the queries read the plain
   * CONTENT_URI.
   */
  public static final Uri dataUri = ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();

  /**
   * Raw contacts URI with the same sync adapter flag, used for the raw contact insert, the raw
   * contact update in updateContact and the sync1 batches in updateSync1Values.
   */
  public static final Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();
  /**
   * Projection for the Data queries. fillContact reads raw_contact_id and mimetype by position (0
   * and 2), so those two must keep their places; every other column is looked up by name and can
   * move.
   */
  private static final String[] dataColumns = { "raw_contact_id", "_id", "mimetype", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15", "data_sync1" };

  // raw contact column that stores the end count of a contact
  private static String syncColumn = "sync4";
  /**
   * One checksum object shared by every call to computeCrc, which resets it before each use.
   */
  private static CRC32 crc32 = new CRC32();

  public static String getSyncColumn()
  {
    return syncColumn;
  }

  /**
   * The name is read each time an insert or update operation is built, so a change affects every
   * later operation from every caller, not only the current one.
   */
  public static void setSyncColumn(String column)
  {
    syncColumn = column;
  }

  /**
   * Public entry point to the vCard parser. It returns null when the text contains no BEGIN:VCARD
   * marker, so callers must check before using the record.
   */
  public static ContactRecord parseVCard(String vcardContent)
  {
    return parseVCardContent(vcardContent);
  }

  /**
   * Fills each record in the map, keyed by raw contact id as a string, from the provider's Data
   * rows for those ids. Each mimetype and type code is routed to the record member that the insert
   * builders pair with the same code. Rows whose raw contact has no record are skipped, a null map
   * returns at once, and the finally block closes the cursor even when a record method throws.
   */
  public static void fillContact(HashMap<String, ContactRecord> records, Context context)
  {
    if (HiSyncLog.isLoggable(Log.INFO))
      HiSyncLog.info("Contact", "[fillContact] start ");
    if (records == null)
      return;
    Cursor cursor = null;

    // -1 matches no provider id, so the first row always triggers a map lookup.
    int rawContactId = -1;
    try
    {
      ContactRecord record = null;
      // keySet().toString() gives a bracketed, comma-separated list, so for keys 12 and 40 the
      // selection becomes "raw_contact_id in (12, 40)". The ids are placed directly in the SQL
      // text rather than bound as selection arguments.
      String queryContactIds = "raw_contact_id in " + records.keySet().toString().replace("[", "(").replace("]", ")");

      cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, dataColumns, queryContactIds, null, "raw_contact_id");
      // An empty result returns before the loop and leaves every record untouched.
      if ((cursor == null) || (!cursor.moveToFirst())) {
        return;
      }

      // rows are sorted by raw_contact_id, so the record is only looked up when the id changes
      do
      {
        int contactId = cursor.getInt(0);
        if (contactId != rawContactId)
        {
          record = records.get(String.valueOf(contactId));
          rawContactId = contactId;
        }

        // While the id stays the same, a missing record stays null, so every row of that raw
        // contact is skipped until the id changes.
        if (record == null) {
          // Inside this do-while, continue jumps to the moveToNext() condition, so it advances to
          // the next row rather than repeating the current one.
          continue;
        }

        record.deactivate();
        int column = -1;
        String mimeType = cursor.getString(2);
        // Phone rows keep the type code in data2. Codes 7, 1, 3, 12, 20 and 10 go through the
        // first chain, codes 2, 17, 13, 4, 5 and 6 through the second, and 0 marks a labelled
        // entry. Any other code is dropped. For example, type 12 goes to addEmail, the same member
        // addPhoneListOperations writes with type 12.
        if ("vnd.android.cursor.item/phone_v2".equals(mimeType))
        {
          column = cursor.getColumnIndex("data1");
          int phoneType = cursor.getInt(cursor.getColumnIndex("data2"));
          String data = cursor.getString(column);
          if (data != null) {
            // isPhoneType stays false only when the first chain took the value. It becomes true
            // for every other code.
            boolean isPhoneType = false;
            if (phoneType == 7)
              record.addPhone(data);
            else if (phoneType == 1)
              record.addAddress(data);
            else if (phoneType == 3)
              record.addWebsite(data);
            else if (phoneType == 12)
              record.addEmail(data);
            else if (phoneType == 20)
              record.addGroup(data);
            else if (phoneType == 10)
              record.addEvent(data);
            else {
              isPhoneType = true;
            }
            // The second chain runs only for codes the first chain did not take. Its final else
            // leaves isPhoneType true, as it already was.
            if (isPhoneType)
              if (phoneType == 2)
                record.addNickname(data);
              else if (phoneType == 17)
                record.addPhoto(data);
              else if (phoneType == 13)
                record.addNote(data);
              else if (phoneType == 4)
                record.addSipAddress(data);
              else if (phoneType == 5)
                record.addOrganization(data);
              else if (phoneType == 6)
                record.addTag(data);
              else
                isPhoneType = true;
            // Only type 0 continues past this point. Every code already handled, and every unknown
            // code, ends the row here. For type 0, data3 holds a custom label: with a label the
            // value becomes a (label, value) pair, which buildVCard writes as TEL;X-label; without
            // one it goes to addNickname.
            if ((!isPhoneType) || (phoneType != 0))
              continue;
            String label = cursor.getString(cursor.getColumnIndex("data3"));

            if (TextUtils.isEmpty(label))
              record.addNickname(data);
            else
              record.addIm(label, data);
          } else {
            continue;
          }

        }
        else if ("vnd.android.cursor.item/name".equals(mimeType))
        {
          // Structured name row. Its data columns are read with the same pairing
          // buildInsertOperations writes, for example data3 to setPhoneticName and data9 to
          // setFullName. Null columns become the empty string, so the setters never receive null.
          String data = cursor.getString(cursor.getColumnIndex("data3"));
          data = data == null ? "" : data;

          record.setPhoneticName(data);
          data = cursor.getString(cursor.getColumnIndex("data2"));
          data = data == null ? "" : data;

          record.setNickname(data);
          data = cursor.getString(cursor.getColumnIndex("data5"));
          data = data == null ? "" : data;

          record.setNote(data);
          data = cursor.getString(cursor.getColumnIndex("data4"));
          data = data == null ? "" : data;

          record.setPrefix(data);
          data = cursor.getString(cursor.getColumnIndex("data6"));
          data = data == null ? "" : data;

          record.setSuffix(data);
          data = cursor.getString(cursor.getColumnIndex("data9"));
          data = data == null ? "" : data;

          record.setFullName(data);
          data = cursor.getString(cursor.getColumnIndex("data7"));
          data = data == null ? "" : data;

          record.setFamilyName(data);
          data = cursor.getString(cursor.getColumnIndex("data8"));
          data = data == null ? "" : data;

          record.setGivenName(data);
        }
        else if ("vnd.android.cursor.item/nickname".equals(mimeType))
        {
          // Nickname row. data1 goes to setMiddleName, the member the insert builders write back
          // as the nickname row.
          column = cursor.getColumnIndex("data1");
          record.setMiddleName(cursor.getString(column) == null ? "" : cursor.getString(column));
        }
        else if ("vnd.android.cursor.item/email_v2".equals(mimeType))
        {
          // Email rows: type 1 goes to addLanguage, 2 to addHobby and 3 to addInterest. Type 0
          // with a data3 label becomes a custom field. Type 0 without a label, and any other type,
          // falls back to addLanguage. Empty addresses are skipped before any routing.
          column = cursor.getColumnIndex("data1");
          int emailType = cursor.getInt(cursor.getColumnIndex("data2"));
          String data = cursor.getString(column);
          if (TextUtils.isEmpty(data)) {
            continue;
          }

          if (emailType == 1) {
            record.addLanguage(data);
          } else if (emailType == 2) {
            record.addHobby(data);
          } else if (emailType == 3) {
            record.addInterest(data);
          } else if (emailType == 0) {
            String label = cursor.getString(cursor.getColumnIndex("data3"));
            if (!StringUtil.isEmpty(label))
              record.addCustomField(label, data);
            else
              record.addLanguage(data);
          }
          else {
            record.addLanguage(data); }
        }
        else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType))
        {
          // Postal rows have seven parts and their own type routing, both handled in
          // readPostalAddress.
          readPostalAddress(cursor, record);
        }
        else if ("vnd.android.cursor.item/organization".equals(mimeType))
        {
          // Organization row: a non-empty data1 goes to setBirthday and a non-empty data4 to
          // setAnniversary, the two columns the insert builders fill from those members. The
          // variable title holds a column index, not text.
          column = cursor.getColumnIndex("data1");

          int title = cursor.getColumnIndex("data4");

          String data = cursor.getString(column);
          if (!TextUtils.isEmpty(data)) {
            record.setBirthday(data);
          }
          data = cursor.getString(title);
          if (!TextUtils.isEmpty(data))
            record.setAnniversary(data);
        }
        else if ("vnd.android.cursor.item/note".equals(mimeType))
        {
          // Note row: a non-empty data1 goes to setTitle, which buildVCard writes as the NOTE
          // line.
          column = cursor.getColumnIndex("data1");
          String data = cursor.getString(column);
          if (!TextUtils.isEmpty(data)) {
            record.setTitle(data);
          }
        }
        else if ("vnd.android.cursor.item/website".equals(mimeType))
        {
          // Website rows: codes 7, 1, 2, 3 and 6 all go to addRingtone, 4 goes to addPhotoId and 5
          // to addSyncId. Because the insert builders write every ringtone as type 7, a row stored
          // as 1, 2, 3 or 6 comes back as 7 on the next write. Empty values and other codes are
          // dropped.
          column = cursor.getColumnIndex("data1");

          int websiteType = cursor.getInt(cursor.getColumnIndex("data2"));
          String data = cursor.getString(column);

          if (TextUtils.isEmpty(data)) {
            continue;
          }

          if ((websiteType == 7) || (websiteType == 1) || (websiteType == 2) || (websiteType == 3) || (websiteType == 6))
            record.addRingtone(data);
          else if (websiteType == 4)
            record.addPhotoId(data);
          else if (websiteType == 5)
            record.addSyncId(data);
        }
        else if ("vnd.android.cursor.item/im".equals(mimeType))
        {
          // IM rows keep the protocol code in data5. The first chain covers 0, 6, 7, 1, 2 and 4.
          // The separate second chain covers 5, 3 and the custom code -1, so no code is handled
          // twice even though the chains are not joined by else.
          column = cursor.getColumnIndex("data1");

          int protocolType = cursor.getInt(cursor.getColumnIndex("data5"));
          String data = cursor.getString(column);

          if (TextUtils.isEmpty(data)) {
            continue;
          }

          if (protocolType == 0)
            record.addStar(data);
          else if (protocolType == 6)
            record.addMemo(data);
          else if (protocolType == 7)
            record.addTagId(data);
          else if (protocolType == 1)
            record.addSource(data);
          else if (protocolType == 2)
            record.addAccount(data);
          else if (protocolType == 4)
            record.addAlias(data);
          if (protocolType == 5)
            record.addCompany(data);
          else if (protocolType == 3)
            record.addDepartment(data);
          else if (protocolType == -1)
          {
            // Custom protocol: the label in data6 becomes the key of a custom data pair, the same
            // column addImHandleOperations fills for code -1. Without a label the value falls back
            // to addStar.
            String label = cursor.getString(cursor.getColumnIndex("data6"));
            if (TextUtils.isEmpty(label))
              record.addStar(data);
            else
              record.addCustomData(label, data);
          }
        }
        else if ("vnd.android.cursor.item/contact_event".equals(mimeType))
        {
          // Event rows: type 3 goes to setSortKey, 1 to addTagListItem and 2 to addCustomEvent2.
          // Type 0 with a data3 label becomes an extra pair; type 0 without a label goes to
          // setSortKey. Every test requires non-empty data, so empty events are dropped.
          column = cursor.getColumnIndex("data1");
          int type = cursor.getInt(cursor.getColumnIndex("data2"));

          String data = cursor.getString(column);
          if ((type == 3) && (!TextUtils.isEmpty(data))) {
            record.setSortKey(data);
          }
          if ((type == 1) && (!TextUtils.isEmpty(data))) {
            record.addTagListItem(data);
          }
          if ((type == 2) && (!TextUtils.isEmpty(data))) {
            record.addCustomEvent2(data);
          }
          if ((type == 0) && (!TextUtils.isEmpty(data))) {
            String label = cursor.getString(cursor.getColumnIndex("data3"));
            if (!TextUtils.isEmpty(label))
              record.addExtraPair(label, data);
            else
              record.setSortKey(data);
          }
        }
        else if ("vnd.android.cursor.item/relation".equals(mimeType))
        {
          // Relation rows: codes 1 to 14 each map to one record list, split over three chains that
          // the flag links together. Code 0 with a data3 label becomes an extra label, and code 0
          // without one goes to addAlternateName.
          column = cursor.getColumnIndex("data1");
          int type = cursor.getInt(cursor.getColumnIndex("data2"));
          String data = cursor.getString(column);

          // flag ends false only when the first chain took the value, that is codes 1 to 5 with
          // non-empty data. It is true in every other case, including codes 6 to 11 that the
          // second chain takes.
          boolean flag = false;
          if ((type == 1) && (!TextUtils.isEmpty(data)))
            record.addAlternateName(data);
          else if ((type == 2) && (!TextUtils.isEmpty(data)))
            record.addPhoneticName(data);
          else if ((type == 3) && (!TextUtils.isEmpty(data)))
            record.addNicknameAlias(data);
          else if ((type == 4) && (!TextUtils.isEmpty(data)))
            record.addWebsiteAlias(data);
          else if ((type == 5) && (!TextUtils.isEmpty(data)))
            record.addImAlias(data);
          else {
            flag = true;
          }
          if (flag)
            if ((type == 6) && (!TextUtils.isEmpty(data)))
              record.addPostalLabel(data);
            else if ((type == 7) && (!TextUtils.isEmpty(data)))
              record.addEmailLabel(data);
            else if ((type == 8) && (!TextUtils.isEmpty(data)))
              record.addPhoneLabel(data);
            else if ((type == 9) && (!TextUtils.isEmpty(data)))
              record.addAddressLabel(data);
            else if ((type == 10) && (!TextUtils.isEmpty(data)))
              record.addEventLabel(data);
            else if ((type == 11) && (!TextUtils.isEmpty(data)))
              record.addImLabel(data);
            else
              flag = true;
          // Codes 1 to 5 stop here. Codes 6 to 11 also reach the third chain, but none of its
          // tests match them, so no value is added twice.
          if (!flag) {
            continue;
          }
          if ((type == 12) && (!TextUtils.isEmpty(data)))
            record.addWebsiteLabel(data);
          else if ((type == 13) && (!TextUtils.isEmpty(data)))
            record.addGroupLabel(data);
          else if ((type == 14) && (!TextUtils.isEmpty(data)))
            record.addRelationLabel(data);
          else if ((type == 0) && (!TextUtils.isEmpty(data))) {
            String label = cursor.getString(cursor.getColumnIndex("data3"));
            if (TextUtils.isEmpty(label))
              record.addAlternateName(data);
            else
              record.addExtraLabel(label, data);
          }
        }
        else if ("vnd.android.cursor.item/photo".equals(mimeType)) {
          // Photo rows keep the image bytes in the data15 blob. Null or zero-length blobs are
          // skipped, leaving any photo the record already has.
          column = cursor.getColumnIndex("data15");
          byte[] data = cursor.getBlob(column);
          if ((data == null) || (data.length <= 0)) {
            continue;
          }
          record.setPhotoData(data);
        }
      }
      while (cursor.moveToNext()); return;
    }
    finally
    {
      // Closing in finally also covers the early return taken on an empty cursor.
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Sorts records into three lists of ContactEntry by comparing the record map with the ids
   * HashCache holds. Every entry is typed text/x-vcard. Add and update entries carry the record's
   * contact id as sync id, its start count as starred and its end count as version. All three keys
   * are always present in the result, with empty lists when there is nothing to do.
   */
  public static HashMap<String, ArrayList<ContactEntry>> filterContact(HashMap<String, ContactRecord> map, Context context)
  {
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("Contact", "[filterContact] start ");
    }

    ArrayList<ContactEntry> addContactLst = new ArrayList<ContactEntry>(1024);
    ArrayList<ContactEntry> updateContactLst = new ArrayList<ContactEntry>(1024);
    ArrayList<ContactEntry> deleteContactLst = new ArrayList<ContactEntry>(1024);
    HashMap<String, ArrayList<ContactEntry>> localContactMap = new HashMap<String, ArrayList<ContactEntry>>();
    // A null result from HashCache sends every record to the add list and leaves the update and
    // delete lists empty.
    Map<String, String> localAttr = HashCache.getContactSyncItems(context);
    if (localAttr == null)
    {
      collectAllContacts(map, addContactLst);
    }
    else if (map != null) {
      classifyContacts(map, localAttr, addContactLst, updateContactLst, deleteContactLst);
    }
    else
    {
      // With no records but known local ids, every cached id becomes a delete entry, and its hash
      // is removed from HashCache as it is listed.
      for (Map.Entry<String, String> localEntry : localAttr.entrySet()) {
        String localContactId = localEntry.getKey();
        ContactEntry contactEntry = new ContactEntry(localContactId);
        contactEntry.setContentType("text/x-vcard");
        deleteContactLst.add(contactEntry);

        HashCache.deleteContactHash(localContactId);
      }

    }

    // The keys are the strings "0", "1" and "2" for add, update and delete, not integers.
    localContactMap.put("0", addContactLst);
    localContactMap.put("1", updateContactLst);
    localContactMap.put("2", deleteContactLst);

    return localContactMap;
  }

  /**
   * Records whose id HashCache knows become updates only when hasFlags() is true; otherwise they
   * produce no entry. Ids HashCache does not know become adds. A second pass turns each cached id
   * missing from the map into a delete and drops its hash. Example: records {1, 2} and cache {2,
   * 3} give add 1, update 2 if it is flagged, and delete 3.
   */
  private static void classifyContacts(HashMap<String, ContactRecord> map, Map<String, String> localAttr, ArrayList<ContactEntry> addContactLst, ArrayList<ContactEntry> updateContactLst, ArrayList<ContactEntry> deleteContactLst)
  {
    for (Map.Entry<String, ContactRecord> entry : map.entrySet()) {
      String contactId = entry.getKey();
      ContactRecord value = entry.getValue();
      if (localAttr.containsKey(contactId)) {
        if (value.hasFlags()) {
          ContactEntry localEntry = new ContactEntry(contactId);
          localEntry.setContentType("text/x-vcard");
          localEntry.setSyncId(entry.getValue().getContactId());
          localEntry.setPhoto(null);
          localEntry.setStarred(entry.getValue().getStartCount());
          localEntry.setVersion(entry.getValue().getEndCount());
          updateContactLst.add(localEntry);
        }
      } else {
        ContactEntry localEntry = new ContactEntry(contactId);
        localEntry.setContentType("text/x-vcard");
        localEntry.setPhoto(null);

        localEntry.setSyncId(entry.getValue().getContactId());
        localEntry.setStarred(entry.getValue().getStartCount());
        localEntry.setVersion(entry.getValue().getEndCount());
        addContactLst.add(localEntry);
      }
    }

    for (Map.Entry<String, String> entry : localAttr.entrySet()) {
      String localContactId = entry.getKey();
      if (!map.containsKey(localContactId)) {
        ContactEntry localEntry = new ContactEntry(localContactId);
        localEntry.setContentType("text/x-vcard");
        deleteContactLst.add(localEntry);

        HashCache.deleteContactHash(localContactId);
      }
    }
  }

  /**
   * Adds one entry per record. It is used when HashCache has nothing to compare with, and a null
   * map leaves the list empty.
   */
  private static void collectAllContacts(HashMap<String, ContactRecord> map, ArrayList<ContactEntry> addContactLst) {
    if (map == null) {
      return;
    }

    for (Map.Entry<String, ContactRecord> localEntry : map.entrySet()) {
      String localContactId = localEntry.getKey();
      ContactEntry contactEntry = new ContactEntry(localContactId);
      contactEntry.setContentType("text/x-vcard");
      contactEntry.setPhoto(null);
      contactEntry.setSyncId(localEntry.getValue().getContactId());
      contactEntry.setStarred(localEntry.getValue().getStartCount());
      contactEntry.setVersion(localEntry.getValue().getEndCount());
      addContactLst.add(contactEntry);
    }
  }

  // random UUID without the dashes
  public static String randomUuid()
  {
    // UUID.toString() places dashes at positions 8, 13, 18 and 23. The five substrings skip them,
    // leaving 8+4+4+4+12 = 32 hexadecimal characters.
    String s = UUID.randomUUID().toString();
    return new StringBuilder(36).append(s.substring(0, 8)).append(s.substring(9, 13)).append(s.substring(14, 18)).append(s.substring(19, 23)).append(s.substring(24)).toString();
  }

  /**
   * Scans the text line by line after BEGIN:VCARD, splitting each line into a key that runs up to
   * and including its first ':' and a value that runs to the next newline. Keys are compared as
   * exact strings with parameters and colon included, so a key written with other parameters, or
   * with them in another order, matches no exact branch; the line is then ignored unless one of
   * the X- prefix tests catches it. Every line is tested against all the if-chains below, and no
   * key matches more than one branch.
   */
  private static ContactRecord parseVCardContent(String vCard)
  {
    ContactRecord record = new ContactRecord();
    // 11 is the length of "BEGIN:VCARD", so beginPos lands just after the marker.
    int PREFIX_LEN = 11;
    int vCardBegin = vCard.indexOf("BEGIN:VCARD");
    if (vCardBegin == -1) {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("Contact", "[parseVCard] vCardBegin = -1 ");
      record = null;
      return record;
    }
    int beginPos = PREFIX_LEN + vCardBegin;
    int m = vCard.length();
    String key = null;
    String value = null;
    // The first newline after the marker ends the BEGIN line, so reading starts on the line after
    // it.
    int newLine = vCard.indexOf("\n", beginPos);
    // each line is split into the key up to and including ':' and the value up to the next '\n'
    while ((newLine != -1) && (newLine <= m)) {
      // beginPos moves to the start of the next line. The loop stops once no newline follows a
      // value, but that last line is still processed first, because its value runs to the end of
      // the text.
      beginPos = newLine + 1;
      // indexOf returns -1 when no ':' remains, and the +1 turns that into 0, which ends the scan.
      int lastPos = vCard.indexOf(':', beginPos) + 1;
      if (lastPos == 0)
      {
        if (HiSyncLog.isLoggable(Log.INFO)) {
          HiSyncLog.info("Contact", "[parseVCard] the newLine : is not found ");
        }
        break;
      }
      // The key keeps its trailing ':' so it can be compared directly with literals such as "N:".
      key = vCard.substring(beginPos, lastPos);
      newLine = vCard.indexOf("\n", lastPos);
      // When no newline follows, the value runs to the end of the text.
      value = vCard.substring(lastPos, newLine == -1 ? m : newLine);

      // The END:VCARD line yields the key "END:" and stops the scan, so any text after it is
      // ignored. Both paths break; the log call runs only when INFO logging is enabled.
      if ("END:".equals(key)) {
        if (!HiSyncLog.isLoggable(Log.INFO)) {
          break;
        }
        HiSyncLog.info("Contact", "[parseVCard]  end the parse ");

        break;
      }

      String[] extMs;
      // The N components, in order, go to setPhoneticName, setNickname, setNote, setPrefix and
      // setSuffix, the same order buildVCard writes them. partAt gives "" for any component the
      // line leaves out, so "N:Doe;John" sets the last three members to empty strings.
      if ("N:".equals(key)) {
        extMs = StringUtil.split(value, ";");

        record.setPhoneticName(partAt(extMs, 0));
        record.setNickname(partAt(extMs, 1));
        record.setNote(partAt(extMs, 2));
        record.setPrefix(partAt(extMs, 3));
        record.setSuffix(partAt(extMs, 4));
      } else if ("N;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
        value = QuotedPrintable.decode(value);
        extMs = StringUtil.split(value, ";");

        record.setPhoneticName(partAt(extMs, 0));
        record.setNickname(partAt(extMs, 1));
        record.setNote(partAt(extMs, 2));
        record.setPrefix(partAt(extMs, 3));
        record.setSuffix(partAt(extMs, 4));
      } else if ("X-PHONETIC;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
        value = QuotedPrintable.decode(value);
        extMs = StringUtil.split(value, ";");

        record.setFullName(partAt(extMs, 0));
        record.setFamilyName(partAt(extMs, 1));
        record.setGivenName(partAt(extMs, 2));
      } else if ("X-NICKNAME:".equals(key)) {
        record.setMiddleName(value);
      } else if ("X-NICKNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
        record.setMiddleName(QuotedPrintable.decode(value));
      }
      // emailFlag means "no branch has taken this key yet". It splits the long EMAIL chain in two,
      // and the same variable is reused below for the IM and relation chains.
      boolean emailFlag = true;
      // EMAIL;INTERNET goes to addSkill and EMAIL;HOME to addLanguage; below, EMAIL;WORK goes to
      // addHobby and plain EMAIL to addInterest. Each key is also accepted in its encoded form.
      if ("EMAIL;INTERNET:".equals(key)) {
        record.addSkill(value);
        emailFlag = false;
      } else if ("EMAIL;INTERNET;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
        record.addSkill(QuotedPrintable.decode(value));
        emailFlag = false;
      } else if ("EMAIL;HOME:".equals(key)) {
        record.addLanguage(value);
        emailFlag = false;
      } else if ("EMAIL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
        record.addLanguage(QuotedPrintable.decode(value));
        emailFlag = false;
      }
      if (emailFlag) {
        if ("EMAIL;WORK:".equals(key)) {
          record.addHobby(value);
        } else if ("EMAIL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
          record.addHobby(QuotedPrintable.decode(value));
        } else if ("EMAIL:".equals(key)) {
          record.addInterest(value);
        } else if ("EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key)) {
          record.addInterest(QuotedPrintable.decode(value));
        }
        else if (key.startsWith("EMAIL;X-")) {
          int encodingPos = key.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
          if (encodingPos > 8) {
            // 8 is the length of "EMAIL;X-", and encodingPos - 1 drops the ';' before ENCODING, so
            // "EMAIL;X-Foo;ENCODING=..." gives the label "Foo". Requiring encodingPos > 8 keeps
            // the start index no later than the end index. A key without the ENCODING part gives
            // -1 and is ignored.
            String label = key.substring(8, encodingPos - 1);
            String labelValue;
            // If decodeLabel throws, the label stays raw and the value is left undecoded. If only
            // the value decode throws, the decoded label is kept together with the raw value.
            try {
              if (label != null)
                label = StringUtil.decodeLabel(label);
              labelValue = QuotedPrintable.decode(value);
            }
            catch (Exception e) {
              if (HiSyncLog.isLoggable(Log.WARN))
                HiSyncLog.warn("Contact", "x-label decode error");
              labelValue = value;
            }
            if (label == null) {
              label = labelValue;
            }
            record.addCustomField(label, labelValue);
          }
        }

      }

      // parsePhoneLabel handles the preferred, message, voice and X- labelled phone keys. It
      // returns true only when it took none of them, so the remaining TEL keys are tried only in
      // that case.
      if (parsePhoneLabel(record, key, value))
      {
        // For the WORK, HOME and CELL keys, these are the same members appendPhones writes back
        // under the same keys. For example, TEL;CELL goes to addNickname, and appendPhones writes
        // getNicknames as TEL;CELL.
        if ("TEL;WORK:".equals(key)) {
          record.addWebsite(value);
        } else if ("TEL;HOME:".equals(key)) {
          record.addAddress(value);
        } else if ("TEL;CELL:".equals(key)) {
          record.addNickname(value);
        } else if ("TEL;CELL;WORK:".equals(key)) {
          record.addPhoto(value);
        } else if ("TEL;CELL;HOME:".equals(key)) {
          record.addRelation(value);
        } else if ("TEL;FAX:".equals(key)) {
          record.addNote(value);
        } else if ("TEL;FAX;WORK:".equals(key)) {
          record.addSipAddress(value);
        } else if ("TEL;FAX;HOME:".equals(key)) {
          record.addOrganization(value);
        } else if ("TEL;PAGER:".equals(key))
          record.addTag(value);
      }
      String[] addrs;
      // ADR;HOME goes to addPhoneExtra, ADR;WORK to addEmailExtra and plain ADR to
      // addAddressExtra, each stored as the ';'-split parts. appendPostalAddresses writes the same
      // members back under the same keys in encoded form.
      if ("ADR;HOME:".equals(key)) {
        addrs = StringUtil.split(value, ";");

        record.addPhoneExtra(addrs);
      } else if ("ADR;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        addrs = StringUtil.split(value, ";");

        record.addPhoneExtra(addrs);
      } else if ("ADR;WORK:".equals(key)) {
        addrs = StringUtil.split(value, ";");

        record.addEmailExtra(addrs);
      } else if ("ADR;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        addrs = StringUtil.split(value, ";");

        record.addEmailExtra(addrs);
      } else if ("ADR:".equals(key)) {
        addrs = StringUtil.split(value, ";");

        record.addAddressExtra(addrs);
      } else if ("ADR;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        addrs = StringUtil.split(value, ";");

        record.addAddressExtra(addrs);
      } else if (key.startsWith("ADR;X-")) {
        int encodingPos = key.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        if (encodingPos > 6) {
          String label = key.substring(6, encodingPos - 1);
          String labelValue;
          try {
            if (label != null)
              label = StringUtil.decodeLabel(label);
            labelValue = QuotedPrintable.decode(value);
          }
          catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN))
              HiSyncLog.warn("Contact", "x-label decode error");
            labelValue = value;
          }
          if (label == null) {
            label = labelValue;
          }
          addrs = StringUtil.split(labelValue, ";");

          record.addExtendedProperty(label, addrs);
        }
      }

      // Only the first ORG component is kept, in setBirthday; any further ';' parts are dropped.
      if ("ORG:".equals(key)) {
        record.setBirthday(partAt(StringUtil.split(value, ";"), 0));
      } else if ("ORG;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.setBirthday(partAt(StringUtil.split(value, ";"), 0));
      }

      // TITLE fills setAnniversary and, below, NOTE fills setTitle. buildVCard writes these
      // members back under the same two keys.
      if ("TITLE:".equals(key)) {
        record.setAnniversary(value);
      } else if ("TITLE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.setAnniversary(QuotedPrintable.decode(value));
      }

      if ("NOTE:".equals(key)) {
        record.setTitle(value);
      } else if ("NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.setTitle(QuotedPrintable.decode(value));
      }

      // URL goes to addRingtone, URL;HOME to addPhotoId and URL;WORK to addSyncId, the same
      // pairing appendUrls writes.
      if ("URL:".equals(key)) {
        record.addRingtone(value);
      } else if ("URL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addRingtone(value);
      } else if ("URL;HOME:".equals(key)) {
        record.addPhotoId(value);
      } else if ("URL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addPhotoId(value);
      } else if ("URL;WORK:".equals(key)) {
        record.addSyncId(value);
      } else if ("URL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addSyncId(value);
      }

      // emailFlag is reset here, so the second group of IM keys is tried only when none of the
      // first five IM keys matched.
      emailFlag = true;
      if ("X-AIM:".equals(key)) {
        record.addStar(value);
        emailFlag = false;
      } else if ("X-AIM;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addStar(value);
        emailFlag = false;
      } else if ("X-ICQ:".equals(key)) {
        record.addMemo(value);
        emailFlag = false;
      } else if ("X-ICQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addMemo(value);
        emailFlag = false;
      } else if ("X-JABBER:".equals(key)) {
        record.addTagId(value);
        emailFlag = false;
      } else if ("X-JABBER;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addTagId(value);
        emailFlag = false;
      } else if ("X-MSN:".equals(key)) {
        record.addSource(value);
        emailFlag = false;
      } else if ("X-MSN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addSource(value);
        emailFlag = false;
      } else if ("X-YAHOO:".equals(key)) {
        record.addAccount(value);
        emailFlag = false;
      } else if ("X-YAHOO;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.addAccount(value);
        emailFlag = false;
      }

      if (emailFlag) {
        if ("X-QQ:".equals(key)) {
          record.addAlias(value);
        } else if ("X-QQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          value = QuotedPrintable.decode(value);

          record.addAlias(value);
        } else if ("X-SKYPE-USERNAME:".equals(key)) {
          record.addDepartment(value);
        } else if ("X-SKYPE-USERNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          value = QuotedPrintable.decode(value);

          record.addDepartment(value);
        } else if ("X-GOOGLE-TALK:".equals(key)) {
          record.addCompany(value);
        } else if ("X-GOOGLE-TALK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          value = QuotedPrintable.decode(value);

          record.addCompany(value);
        }
        else if (key.startsWith("X-CUSTOM-IM;X-"))
        {
          int encodingPos = key.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
          if (encodingPos > 14) {
            String label = key.substring(14, encodingPos - 1);
            String labelValue;
            try {
              if (label != null)
                label = StringUtil.decodeLabel(label);
              labelValue = QuotedPrintable.decode(value);
            } catch (Exception e) {
              if (HiSyncLog.isLoggable(Log.WARN))
                HiSyncLog.warn("Contact", "x-label decode error");
              labelValue = value;
            }
            if (label == null) {
              label = labelValue;
            }
            record.addCustomData(label, labelValue);
          }
        }

      }

      // BDAY fills setSortKey, but its encoded form is accepted only with the WORK parameter.
      // X-CUSTOM-EVENT-1 and X-CUSTOM-EVENT-2 add to two separate lists.
      if ("BDAY:".equals(key)) {
        record.setSortKey(value);
      } else if ("BDAY;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        value = QuotedPrintable.decode(value);

        record.setSortKey(value);
      } else if ("X-CUSTOM-EVENT-1:".equals(key)) {
        record.addTagListItem(value);
      } else if ("X-CUSTOM-EVENT-2:".equals(key))
      {
        record.addCustomEvent2(value);
      }
      else if (key.startsWith("X-CUSTOM-EVENT-0;X-"))
      {
        // 19 is the length of "X-CUSTOM-EVENT-0;X-", and the trailing ':' is cut off, so
        // "X-CUSTOM-EVENT-0;X-Foo:" gives "Foo". The value is not decoded, which matches
        // appendEvents writing it raw.
        String label = key.substring(19, key.length() - 1);
        // A failing decodeLabel leaves the raw label in place.
        if (label != null)
          try {
            label = StringUtil.decodeLabel(label);
          } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN))
              HiSyncLog.warn("Contact", "x-label decode error");
          }
        if (label == null)
          label = value;
        record.addExtraPair(label, value);
      }

      // The PHOTO value is Base64-decoded into the record's photo bytes.
      if ("PHOTO;ENCODING=BASE64:".equals(key))
      {
        record.setPhotoData(Base64Codec.decode(value));
      }
      else if ("UID:".equals(key)) {
        record.setContactId(value);

        // an empty or overlong UID is replaced by a generated one
        if ((StringUtil.isEmpty(value)) || (value.length() > 64))
        {
          record.setContactId(randomUuid());
        }

      }

      // Relation keys 1 to 9 set emailFlag to false, so keys 10 to 14 and the custom form are
      // checked only when none of them matched. Only encoded forms are accepted, which matches
      // appendRelations always encoding.
      if ("X-CUSTOM-RELATION-1;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addAlternateName(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-2;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addPhoneticName(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-3;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addNicknameAlias(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-4;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addWebsiteAlias(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-5;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addImAlias(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-6;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addPostalLabel(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-7;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addEmailLabel(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-8;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addPhoneLabel(QuotedPrintable.decode(value));

        emailFlag = false;
      } else if ("X-CUSTOM-RELATION-9;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
      {
        record.addAddressLabel(QuotedPrintable.decode(value));

        emailFlag = false;
      }

      if (emailFlag) {
        if ("X-CUSTOM-RELATION-10;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          record.addEventLabel(QuotedPrintable.decode(value));
        } else if ("X-CUSTOM-RELATION-11;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          record.addImLabel(QuotedPrintable.decode(value));
        } else if ("X-CUSTOM-RELATION-12;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          record.addWebsiteLabel(QuotedPrintable.decode(value));
        } else if ("X-CUSTOM-RELATION-13;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          record.addGroupLabel(QuotedPrintable.decode(value));
        } else if ("X-CUSTOM-RELATION-14;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(key))
        {
          record.addRelationLabel(QuotedPrintable.decode(value));
        }
        else if (key.startsWith("X-CUSTOM-RELATION-0;X-"))
        {
          int encodingPos = key.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
          // 22 is the length of "X-CUSTOM-RELATION-0;X-". As with the other custom keys, the label
          // ends before ";ENCODING".
          if (encodingPos > 22) {
            String label = key.substring(22, encodingPos - 1);
            String labelValue;
            try {
              if (label != null)
                label = StringUtil.decodeLabel(label);
              labelValue = QuotedPrintable.decode(value);
            } catch (Exception e) {
              if (HiSyncLog.isLoggable(Log.WARN))
                HiSyncLog.warn("Contact", "x-label decode error");
              labelValue = value;
            }
            if (label == null) {
              label = labelValue;
            }
            record.addExtraLabel(label, labelValue);
          }
        }

      }

      // X-CUSTOM-PARAM carries the counts as "start;end". For example, "3;7" sets start count 3
      // and end count 7, the values buildVCard writes from getStartCount and getEndCount.
      if ("X-CUSTOM-PARAM:".equals(key)) {
        if (!TextUtils.isEmpty(value)) {
          String[] countArry = value.split(";");
          try {
            // Each count is set on its own, so for "3;x" the start count 3 is kept even though the
            // end count fails to parse and is logged.
            if ((countArry != null) && (countArry.length > 0) && (!TextUtils.isEmpty(countArry[0]))) {
              record.setStartCount(Integer.valueOf(countArry[0].trim()).intValue());
            }

            if ((countArry != null) && (countArry.length > 1) && (!TextUtils.isEmpty(countArry[1]))) {
              record.setEndCount(Integer.valueOf(countArry[1].trim()).intValue());
            }
          } catch (NumberFormatException e) {
            if (HiSyncLog.isLoggable(Log.WARN))
              HiSyncLog.warn("Contact", "x-custom-param parse error");
          }

        }

      }
    }

    // Text that has BEGIN:VCARD but no recognised lines still yields a record, with only the
    // values its constructor sets. If there is no UID line, the contact id is never set here.
    return record;
  }

  /**
   * Returns the part at index, or "" when the array is null or too short. Negative indexes are not
   * checked.
   */
  private static String partAt(String[] parts, int index)
  {
    return ((parts != null) && (index < parts.length)) ? parts[index] : "";
  }

  // returns true when the key is none of the phone keys handled here
  private static boolean parsePhoneLabel(ContactRecord record, String key, String value) {
    // TEL;PREF goes to addEmail, TEL;MSG to addGroup, either order of WORK and PREF to addEvent,
    // and TEL or TEL;VOICE to addPhone. appendPhones writes these members back under TEL;PREF,
    // TEL;MSG, TEL;WORK;PREF and TEL;VOICE.
    boolean isPares = true;
    if ("TEL;PREF:".equals(key)) {
      record.addEmail(value);
      isPares = false; } else {
      if ("TEL;MSG:".equals(key)) {
        record.addGroup(value);
        isPares = false; } else {
        if (("TEL;WORK;PREF:".equals(key)) || ("TEL;PREF;WORK:".equals(key)))
        {
          record.addEvent(value);
          isPares = false; } else {
          if (("TEL:".equals(key)) || ("TEL;VOICE:".equals(key)))
          {
            record.addPhone(value);
            isPares = false; } else {
            if (key.startsWith("TEL;X-"))
            {
              // 6 is the length of "TEL;X-", and the final ':' is cut off, so "TEL;X-Car:" gives
              // the label "Car". The label is decoded and stored with the raw value as a (label,
              // value) pair.
              String label = key.substring(6, key.length() - 1);
              if (label != null) {
                try {
                  label = StringUtil.decodeLabel(label);
                } catch (Exception e) {
                  if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn("Contact", "x-label decode error");
                  }
                }
              }
              if (label == null) {
                label = value;
              }
              // A failed decode leaves the raw label, and the pair is still stored.
              record.addIm(label, value);
              isPares = false;
            }
          }
        }
      } }
    return isPares;
  }

  /**
   * Writes the TEL lines. Labelled pairs come first, sorted with StringArrayComparator, and any
   * pair with an empty label is skipped. Each fixed list follows under its own key. Phone values
   * are written unencoded, matching the plain TEL keys the parser accepts.
   */
  private static void appendPhones(ContactRecord record, StringBuffer sb)
  {
    ArrayList<String[]> imLst = record.getIms();
    if ((imLst != null) && (imLst.size() > 0)) {
      Collections.sort(imLst, new StringArrayComparator());
      for (String[] ims : imLst) {
        if (!TextUtils.isEmpty(ims[0]))
          appendLine(sb, "TEL;X-" + StringUtil.encodeLabel(ims[0]) + ":", ims[1]);
      }
    }
    appendLines(sb, "TEL;CELL:", record.getNicknames());
    appendLines(sb, "TEL;CELL;HOME:", record.getRelations());
    appendLines(sb, "TEL;CELL;WORK:", record.getPhotos());
    appendLines(sb, "TEL;HOME:", record.getAddresses());
    appendLines(sb, "TEL;WORK:", record.getWebsites());
    appendLines(sb, "TEL;PREF:", record.getEmails());
    appendLines(sb, "TEL;VOICE:", record.getPhones());
    appendLines(sb, "TEL;WORK;PREF:", record.getEvents());
    appendLines(sb, "TEL;MSG:", record.getGroups());
    appendLines(sb, "TEL;FAX:", record.getOrganizations());
    appendLines(sb, "TEL;FAX;HOME:", record.getSipAddresses());
    appendLines(sb, "TEL;PAGER:", record.getTags());
    appendLines(sb, "TEL;FAX;WORK:", record.getWorkFaxes());
  }

  /**
   * Sorts the list in place before writing, so the same values always produce their lines in the
   * same order. A null or empty list, and any empty value, adds nothing.
   */
  private static void appendLines(StringBuffer sb, String key, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        appendLine(sb, key, value);
    }
  }

  /**
   * Works like appendLines, but passes each value through QuotedPrintable.encode. The key must
   * carry the matching ENCODING parameter so the parser decodes the value.
   */
  private static void appendEncodedLines(StringBuffer sb, String key, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        appendLine(sb, key, QuotedPrintable.encode(value));
    }
  }

  /**
   * Writes the four email lists and then the labelled custom emails, all in encoded form. Each
   * list is sorted in place first.
   */
  private static void appendEmails(ContactRecord record, StringBuffer sb)
  {
    appendEncodedLines(sb, "EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getSkills());

    appendEncodedLines(sb, "EMAIL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getLanguages());

    appendEncodedLines(sb, "EMAIL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getHobbies());

    appendEncodedLines(sb, "EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getInterests());
    ArrayList<String[]> customFieldList = record.getCustomFields();
    if ((customFieldList != null) && (customFieldList.size() > 0)) {
      Collections.sort(customFieldList, new StringArrayComparator());
      for (String[] field : customFieldList) {
        // A custom email with an empty label is dropped. joinAddressParts on a one-element array
        // simply encodes the value, or gives "" for an empty value, which appendLine then skips.
        if (!TextUtils.isEmpty(field[0]))
          appendLine(sb, "EMAIL;X-" + StringUtil.encodeLabel(field[0]) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinAddressParts(new String[] { field[1] }));
      }
    }
  }

  /**
   * Writes one line per address whose parts are not all empty, with each part encoded and the
   * parts joined by ';'. Addresses are not sorted, so their lines follow list order.
   */
  private static void appendAddressLines(StringBuffer sb, String key, ArrayList<String[]> addresses)
  {
    if ((addresses != null) && (addresses.size() > 0))
      for (String[] address : addresses)
        if (!isEmptyArray(address))
          appendLine(sb, key, joinAddressParts(address));
  }

  /**
   * Home, work and plain addresses come from getPhoneExtras, getEmailExtras and getAddressExtras.
   * Labelled addresses follow, each written as ADR;X-<encoded label>.
   */
  private static void appendPostalAddresses(ContactRecord record, StringBuffer sb)
  {
    appendAddressLines(sb, "ADR;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getPhoneExtras());

    appendAddressLines(sb, "ADR;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getEmailExtras());

    appendAddressLines(sb, "ADR;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getAddressExtras());
    ArrayList<Map<String, String[]>> extendedProperties = record.getExtendedProperties();
    if ((extendedProperties != null) && (extendedProperties.size() > 0))
      for (Map<String, String[]> extendedProperty : extendedProperties) {
        for (Map.Entry<String, String[]> entry : extendedProperty.entrySet()) {
          // Skips an entry whose parts are all empty or whose label is empty. Wrapping the key in
          // a one-element array lets isEmptyArray perform the label test.
          if ((isEmptyArray(entry.getValue())) || (isEmptyArray(new String[] { entry.getKey() })))
          {
            continue;
          }
          appendLine(sb, "ADR;X-" + StringUtil.encodeLabel(entry.getKey()) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinAddressParts(entry.getValue()));
        }
      }
  }

  private static void appendEncodedLinesList(StringBuffer sb, String key, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String s : values)
        appendLine(sb, key, QuotedPrintable.encode(s));
    }
  }

  /**
   * Writes the eight fixed IM lists in encoded form, each sorted in place. Labelled custom IMs
   * follow, sorted with StringArrayComparator.
   */
  private static void appendImHandles(ContactRecord record, StringBuffer sb)
  {
    appendEncodedLinesList(sb, "X-AIM;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getStars());

    appendEncodedLinesList(sb, "X-ICQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getMemos());

    appendEncodedLinesList(sb, "X-JABBER;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getTagIds());

    appendEncodedLinesList(sb, "X-MSN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getAccounts());

    appendEncodedLinesList(sb, "X-YAHOO;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getAliases());

    appendEncodedLinesList(sb, "X-QQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getQqNumbers());

    appendEncodedLinesList(sb, "X-SKYPE-USERNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getDepartments());

    appendEncodedLinesList(sb, "X-GOOGLE-TALK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", record.getCompanies());
    ArrayList<String[]> customDatas = record.getCustomData();

    if ((customDatas != null) && (customDatas.size() > 0)) {
      Collections.sort(customDatas, new StringArrayComparator());
      for (String[] data : customDatas) {
        // An entry with an empty label is dropped. The value is encoded through joinAddressParts,
        // so an empty value gives "" and no line is written.
        if (!TextUtils.isEmpty(data[0]))
          appendLine(sb, "X-CUSTOM-IM;X-" + StringUtil.encodeLabel(data[0]) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinAddressParts(new String[] { data[1] }));
      }
    }
  }

  /**
   * Writes ringtones, photo ids and sync ids under URL, URL;HOME and URL;WORK. Each list is sorted
   * in place and each value is encoded.
   */
  private static void appendUrls(ContactRecord record, StringBuffer sb) {
    ArrayList<String> values = record.getRingtones();
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values) {
        appendLine(sb, "URL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(value));
      }
    }
    values = record.getPhotoIds();
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values) {
        appendLine(sb, "URL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(value));
      }
    }
    values = record.getSyncIds();
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        appendLine(sb, "URL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(value));
    }
  }

  /**
   * BDAY carries the sort key unencoded. The two custom event lists are sorted in place, while
   * extra pairs keep their list order and are skipped when their label is empty. Event values are
   * never encoded, which matches the plain forms the parser accepts.
   */
  private static void appendEvents(ContactRecord record, StringBuffer sb)
  {
    appendLine(sb, "BDAY:", record.getSortKey());
    ArrayList<String> values = record.getTagList();
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        appendLine(sb, "X-CUSTOM-EVENT-1:", value);
    }
    values = record.getCategories();
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values) {
        appendLine(sb, "X-CUSTOM-EVENT-2:", value);
      }
    }
    ArrayList<String[]> extraPairs = record.getExtraPairs();
    if ((extraPairs != null) && (extraPairs.size() > 0))
      for (String[] extraPair : extraPairs)
        if (!TextUtils.isEmpty(extraPair[0]))
          appendLine(sb, "X-CUSTOM-EVENT-0;X-" + StringUtil.encodeLabel(extraPair[0]) + ":", extraPair[1]);
  }

  /**
   * Writes relation lists 1 to 14 under X-CUSTOM-RELATION-<n>, where n is the same type code the
   * relation insert builders use for that list. Labelled relations follow under
   * X-CUSTOM-RELATION-0.
   */
  private static void appendRelations(ContactRecord record, StringBuffer sb)
  {
    appendRelationLines(record.getAlternateNames(), sb, "X-CUSTOM-RELATION-1;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getPhoneticNames(), sb, "X-CUSTOM-RELATION-2;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getNicknameAliases(), sb, "X-CUSTOM-RELATION-3;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getWebsiteAliases(), sb, "X-CUSTOM-RELATION-4;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getImAliases(), sb, "X-CUSTOM-RELATION-5;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getPostalLabels(), sb, "X-CUSTOM-RELATION-6;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getEmailLabels(), sb, "X-CUSTOM-RELATION-7;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getPhoneLabels(), sb, "X-CUSTOM-RELATION-8;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getAddressLabels(), sb, "X-CUSTOM-RELATION-9;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getEventLabels(), sb, "X-CUSTOM-RELATION-10;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getImLabels(), sb, "X-CUSTOM-RELATION-11;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getWebsiteLabels(), sb, "X-CUSTOM-RELATION-12;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getGroupLabels(), sb, "X-CUSTOM-RELATION-13;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    appendRelationLines(record.getRelationLabels(), sb, "X-CUSTOM-RELATION-14;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");

    // Labelled relations keep their list order and are skipped when the label is empty. The label
    // goes through encodeLabel and the value through QuotedPrintable.encode.
    ArrayList<String[]> extraLabels = record.getExtraLabels();
    if ((extraLabels != null) && (extraLabels.size() > 0))
      for (String[] extraLabel : extraLabels)
        if (!TextUtils.isEmpty(extraLabel[0]))
          appendLine(sb, "X-CUSTOM-RELATION-0;X-" + StringUtil.encodeLabel(extraLabel[0]) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(extraLabel[1]));
  }

  /**
   * Sorts the list in place, then writes each value, encoded, under the given key.
   */
  private static void appendRelationLines(ArrayList<String> values, StringBuffer sb, String prefix)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        appendLine(sb, prefix, QuotedPrintable.encode(value));
    }
  }

  /**
   * Skips values that StringUtil.isEmpty reports as empty, so optional fields add no line. Every
   * written line ends in CRLF.
   */
  private static void appendLine(StringBuffer sb, String key, String value)
  {
    if (!StringUtil.isEmpty(value))
      sb.append(key).append(value).append("\r\n");
  }

  /**
   * Reads the seven address parts in a fixed order (data5, data6, data4, data7, data8, data9,
   * data10), the same positions the postal insert builders write, and turns null parts into "".
   * Type 1 goes to addPhoneExtra, 2 to addEmailExtra and 3 to addAddressExtra. Type 0 with a data3
   * label goes to addExtendedProperty, and type 0 without a label to addPhoneExtra. Other types
   * are dropped.
   */
  private static void readPostalAddress(Cursor cursor, ContactRecord record)
  {
    int[] indexs = new int[7];
    String[] address = new String[7];
    indexs[6] = cursor.getColumnIndex("data10");
    indexs[5] = cursor.getColumnIndex("data9");
    indexs[4] = cursor.getColumnIndex("data8");
    indexs[3] = cursor.getColumnIndex("data7");
    indexs[2] = cursor.getColumnIndex("data4");
    indexs[1] = cursor.getColumnIndex("data6");
    indexs[0] = cursor.getColumnIndex("data5");
    int addressType = cursor.getInt(cursor.getColumnIndex("data2"));
    for (int i = 0; i < 7; i++) {
      address[i] = (cursor.getString(indexs[i]) == null ? "" : cursor.getString(indexs[i]));
    }

    if (addressType == 1)
      record.addPhoneExtra(address);
    else if (addressType == 2)
      record.addEmailExtra(address);
    else if (addressType == 3)
      record.addAddressExtra(address);
    else if (addressType == 0) {
      String label = cursor.getString(cursor.getColumnIndex("data3"));
      if (TextUtils.isEmpty(label))
        record.addPhoneExtra(address);
      else
        record.addExtendedProperty(label, address);
    }
  }

  /**
   * Resets the shared checksum before each use, so earlier data never carries over. The result is
   * the unsigned 32-bit CRC, held in a long.
   */
  public static long computeCrc(byte[] data)
  {
    crc32.reset();
    crc32.update(data);
    return crc32.getValue();
  }

  // adds the operations inserting a new raw contact; returns the back reference index of that raw contact
  public static int buildInsertOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf)
  {
    // index is the list size before the raw contact insert, which makes it that insert's position
    // in the batch. Every data row below refers to it with withValueBackReference, so the provider
    // fills in the new raw contact id when the batch is applied. Example: with 5 operations
    // already queued, the raw contact insert is operation 5 and each data row reads its id from
    // result 5. The list must therefore be applied as a whole and in this order.
    int index = operations.size();
    if (HiSyncLog.isLoggable(Log.INFO)) {
      HiSyncLog.info("Contact", "[operationContactAdd] ContentProviderOperation size : " + index);
    }

    // A record without a contact id gets "" in sync1 rather than null.
    String dataSync1 = cf.getContactId();
    dataSync1 = StringUtil.isEmpty(dataSync1) ? "" : dataSync1;

    // starred receives the start count, and the column named by syncColumn receives the end count;
    // these are the two numbers carried by X-CUSTOM-PARAM.
    operations.add(ContentProviderOperation.newInsert(rawContactUri).withValue("sync1", dataSync1).withValue("account_name", BaseSyncRequest.getAccountName()).withValue("account_type", BaseSyncRequest.getAccountType()).withValue("starred", Integer.valueOf(cf.getStartCount())).withValue(syncColumn, Integer.valueOf(cf.getEndCount())).build());

    // A group membership row is added only when ContactManager holds a positive default group id.
    if (ContactManager.defaultGroupId > 0)
    {
      int groupId = ContactManager.defaultGroupId;
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/group_membership").withValue("data1", Integer.valueOf(groupId)).build());
    }

    // dataKeys and dataValues are paired by position: data3 takes the phonetic name, data2 the
    // nickname, data5 the note, and so on up to data9 for the full name. fillContact reads the
    // name row back with the same pairing.
    String[] dataKeys = { "data3", "data2", "data5", "data4", "data6", "data7", "data8", "data9" };

    String[] dataValues = { cf.getPhoneticName() == null ? "" : cf.getPhoneticName(), cf.getNickname() == null ? "" : cf.getNickname(), cf.getNote() == null ? "" : cf.getNote(), cf.getPrefix() == null ? "" : cf.getPrefix(), cf.getSuffix() == null ? "" : cf.getSuffix(), cf.getFamilyName() == null ? "" : cf.getFamilyName(), cf.getGivenName() == null ? "" : cf.getGivenName(), cf.getFullName() == null ? "" : cf.getFullName() };

    // The name row is skipped when all eight values are empty.
    if (!isEmptyArray(dataValues))
      if (!isEmptyArray(dataValues)) {
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/name").withValue(dataKeys[0], dataValues[0]).withValue(dataKeys[1], dataValues[1]).withValue(dataKeys[2], dataValues[2]).withValue(dataKeys[3], dataValues[3]).withValue(dataKeys[4], dataValues[4]).withValue(dataKeys[5], dataValues[5]).withValue(dataKeys[6], dataValues[6]).withValue(dataKeys[7], dataValues[7]).build());
      }

    addPhoneListOperations(operations, cf, index);

    String nickname = cf.getMiddleName();
    if (!StringUtil.isEmpty(nickname)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/nickname").withValue("data1", nickname).build());
    }

    addEmailListOperations(operations, cf, index);

    addPostalMapOperations(operations, cf, index);

    // The organization row is added only when the birthday member is set; an anniversary alone
    // does not create it.
    String birthday = cf.getBirthday();
    if (!StringUtil.isEmpty(birthday)) {
      String[] orgKeys = { "data1", "data4" };

      String[] orgValues = { birthday, cf.getAnniversary() };
      if (!isEmptyArray(orgValues)) {
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data2", Integer.valueOf(1)).withValue(orgKeys[0], orgValues[0]).withValue(orgKeys[1], orgValues[1]).build());
      }

    }

    String note = cf.getTitle();
    if (!StringUtil.isEmpty(note)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/note").withValue("data1", note).build());
    }

    addUrlOperations(operations, cf, index);

    addImHandleOperations(operations, cf, index);

    addEventOperations(operations, cf, index);

    addRelationOperations(operations, cf, index);

    // The photo row carries the raw bytes in data15 and is skipped when they are null or empty.
    byte[] photoData = cf.getPhotoData();
    if ((photoData != null) && (photoData.length > 0)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", photoData).build());
    }

    return index;
  }

  /**
   * Writes the sort key as type 3, the tag list as 1, categories as 2, and labelled extra pairs as
   * 0 with the label in data3. fillContact reads back the same codes.
   */
  private static void addEventOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    String birthday = cf.getSortKey();
    if (!StringUtil.isEmpty(birthday)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(3)).withValue("data1", birthday).build());
    }

    ArrayList<String> tagList = cf.getTagList();
    if ((tagList != null) && (tagList.size() > 0)) {
      for (String tag : tagList) {
        addEventOperation(operations, tag, 1, index, null);
      }
    }

    ArrayList<String> categorys = cf.getCategories();
    if ((categorys != null) && (categorys.size() > 0)) {
      for (String category : categorys) {
        addEventOperation(operations, category, 2, index, null);
      }

    }

    ArrayList<String[]> extraPairs = cf.getExtraPairs();
    if ((extraPairs != null) && (extraPairs.size() > 0))
      for (String[] extraPair : extraPairs)
        addEventOperation(operations, extraPair[1], 0, index, extraPair[0]);
  }

  /**
   * Adds one IM row per non-empty value, with the protocol code in data5 and data2 set to 1. A
   * negative type adds nothing.
   */
  private static void addImOperations(ArrayList<ContentProviderOperation> operations, int type, int index, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0))
      for (String value : values)
        if ((!StringUtil.isEmpty(value)) && (type >= 0)) {
          operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", value).withValue("data5", Integer.valueOf(type)).withValue("data2", Integer.valueOf(1)).build());
        }
  }

  private static void addImHandleOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    addImOperations(operations, 0, index, cf.getStars());

    addImOperations(operations, 6, index, cf.getMemos());

    addImOperations(operations, 7, index, cf.getTagIds());

    addImOperations(operations, 1, index, cf.getAccounts());

    addImOperations(operations, 2, index, cf.getAliases());

    addImOperations(operations, 4, index, cf.getQqNumbers());

    addImOperations(operations, 3, index, cf.getDepartments());

    addImOperations(operations, 5, index, cf.getCompanies());
    ArrayList<String[]> customs = cf.getCustomData();
    String protocol = null;
    String data = null;
    if ((customs != null) && (customs.size() > 0)) {
      for (String[] custom : customs) {
        protocol = custom[0];
        data = custom[1];
        if (StringUtil.isEmpty(data))
          continue;
        // Custom IMs use protocol -1 with the label in data6, the column fillContact's -1 branch
        // reads. Entries with empty data are skipped, but an empty label is still written.
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", data).withValue("data5", Integer.valueOf(-1)).withValue("data6", protocol).build());
      }
    }
  }

  /**
   * Writes ringtones as website type 7, photo ids as 4 and sync ids as 5. Unlike appendUrls, this
   * does not sort the lists first.
   */
  private static void addUrlOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    ArrayList<String> ringtones = cf.getRingtones();
    if ((ringtones != null) && (ringtones.size() > 0)) {
      for (String ringtone : ringtones) {
        addWebsiteOperation(operations, 7, ringtone, index);
      }
    }

    ArrayList<String> portraits = cf.getPhotoIds();
    if ((portraits != null) && (portraits.size() > 0)) {
      for (String photoId : portraits) {
        addWebsiteOperation(operations, 4, photoId, index);
      }
    }

    ArrayList<String> refs = cf.getSyncIds();
    if ((refs != null) && (refs.size() > 0))
      for (String syncId : refs)
        addWebsiteOperation(operations, 5, syncId, index);
  }

  /**
   * Each address array must have at least seven entries, written to data5, data6, data4, data7,
   * data8, data9 and data10 in that order. Arrays whose parts are all empty are skipped.
   */
  private static void addPostalOperations(ArrayList<String[]> addresses, int type, int index, ArrayList<ContentProviderOperation> operations)
  {
    if ((addresses != null) && (addresses.size() > 0)) {
      for (String[] address : addresses)
        if (!isEmptyArray(address))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", address[0]).withValue("data6", address[1]).withValue("data4", address[2]).withValue("data7", address[3]).withValue("data8", address[4]).withValue("data9", address[5]).withValue("data10", address[6]).withValue("data2", Integer.valueOf(type)).build());
    }
  }

  /**
   * Plain, home and work address lists use types 3, 1 and 2. Labelled addresses use type 0, with
   * the label in data3.
   */
  private static void addPostalMapOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    addPostalOperations(cf.getAddressExtras(), 3, index, operations);

    addPostalOperations(cf.getPhoneExtras(), 1, index, operations);

    addPostalOperations(cf.getEmailExtras(), 2, index, operations);
    ArrayList<Map<String, String[]>> eps = cf.getExtendedProperties();
    if ((eps != null) && (eps.size() > 0)) {
      for (Map<String, String[]> extendedProperty : eps) {
        for (Map.Entry<String, String[]> entry : extendedProperty.entrySet()) {
          if ((isEmptyArray(entry.getValue())) || (isEmptyArray(new String[] { entry.getKey() })))
          {
            continue;
          }

          String label = entry.getKey();
          String[] address = entry.getValue();
          if (isEmptyArray(address))
          {
            continue;
          }

          operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", address[0]).withValue("data6", address[1]).withValue("data4", address[2]).withValue("data7", address[3]).withValue("data8", address[4]).withValue("data9", address[5]).withValue("data10", address[6]).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
        }
      }
    }
  }

  /**
   * Adds one email row per non-empty address, with the given type in data2.
   */
  private static void addEmailOperations(ArrayList<String> addresses, int type, ArrayList<ContentProviderOperation> operations, int index)
  {
    if ((addresses != null) && (addresses.size() > 0))
      for (String address : addresses)
        if (!StringUtil.isEmpty(address))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", address).withValue("data2", Integer.valueOf(type)).build());
  }

  /**
   * Type codes: skills and interests both use 3, languages 1 and hobbies 2. Labelled custom emails
   * use type 0 with the label in data3, and are skipped when their data is empty.
   */
  private static void addEmailListOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    addEmailOperations(cf.getSkills(), 3, operations, index);

    addEmailOperations(cf.getLanguages(), 1, operations, index);
    addEmailOperations(cf.getHobbies(), 2, operations, index);

    addEmailOperations(cf.getInterests(), 3, operations, index);

    ArrayList<String[]> customEmails = cf.getCustomFields();
    if ((customEmails != null) && (customEmails.size() > 0)) {
      for (String[] field : customEmails) {
        String label = field[0];
        String data = field[1];
        if (StringUtil.isEmpty(data))
          continue;
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", data).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
      }
    }
  }

  /**
   * Adds one phone row per non-empty value, with the type in data2. A type of 0 adds nothing here;
   * labelled phones are written with type 0 separately by the caller.
   */
  private static void addPhoneOperations(ArrayList<ContentProviderOperation> operations, int type, int index, ArrayList<String> phones)
  {
    if ((phones != null) && (phones.size() > 0))
      for (String phone : phones)
        if ((!StringUtil.isEmpty(phone)) && (type != 0)) {
          operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phone).withValue("data2", Integer.valueOf(type)).build());
        }
  }

  /**
   * Type codes follow the pairing fillContact reads, for example emails 12, tags 6 and phones 7.
   * Labelled pairs go in last, with type 0 and the label in data3, and are skipped when the value
   * is empty.
   */
  private static void addPhoneListOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    addPhoneOperations(operations, 12, index, cf.getEmails());

    addPhoneOperations(operations, 6, index, cf.getTags());

    addPhoneOperations(operations, 7, index, cf.getPhones());

    addPhoneOperations(operations, 20, index, cf.getGroups());

    addPhoneOperations(operations, 1, index, cf.getAddresses());

    addPhoneOperations(operations, 3, index, cf.getWebsites());

    addPhoneOperations(operations, 10, index, cf.getEvents());

    addPhoneOperations(operations, 2, index, cf.getNicknames());

    addPhoneOperations(operations, 1, index, cf.getRelations());

    addPhoneOperations(operations, 17, index, cf.getPhotos());

    addPhoneOperations(operations, 13, index, cf.getOrganizations());

    addPhoneOperations(operations, 5, index, cf.getSipAddresses());

    addPhoneOperations(operations, 4, index, cf.getWorkFaxes());
    ArrayList<String[]> ims = cf.getIms();
    String label = null;
    String value = null;
    if ((ims != null) && (ims.size() > 0))
      for (String[] im : ims) {
        label = im[0];
        value = im[1];
        if (StringUtil.isEmpty(value))
          continue;
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", value).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
      }
  }

  /**
   * Relation lists 1 to 14 each have their own type code, the same numbers used in the
   * X-CUSTOM-RELATION-<n> keys. Extra labels use type 0, with the label in data3.
   */
  private static void addRelationOperations(ArrayList<ContentProviderOperation> operations, ContactRecord cf, int index)
  {
    addRelationValueOperations(operations, index, 1, cf.getAlternateNames());

    addRelationValueOperations(operations, index, 2, cf.getPhoneticNames());

    addRelationValueOperations(operations, index, 3, cf.getNicknameAliases());

    addRelationValueOperations(operations, index, 4, cf.getWebsiteAliases());

    addRelationValueOperations(operations, index, 5, cf.getImAliases());

    addRelationValueOperations(operations, index, 6, cf.getPostalLabels());

    addRelationValueOperations(operations, index, 7, cf.getEmailLabels());

    addRelationValueOperations(operations, index, 8, cf.getPhoneLabels());

    addRelationValueOperations(operations, index, 9, cf.getAddressLabels());

    addRelationValueOperations(operations, index, 10, cf.getEventLabels());

    addRelationValueOperations(operations, index, 11, cf.getImLabels());

    addRelationValueOperations(operations, index, 12, cf.getWebsiteLabels());

    addRelationValueOperations(operations, index, 13, cf.getGroupLabels());

    addRelationValueOperations(operations, index, 14, cf.getRelationLabels());

    ArrayList<String[]> extraLabels = cf.getExtraLabels();
    if ((extraLabels != null) && (extraLabels.size() > 0))
      for (String[] extraLabel : extraLabels)
        addRelationOperation(operations, extraLabel[1], 0, index, extraLabel[0]);
  }

  /**
   * Sorts the list in place, then adds one relation row per non-empty value.
   */
  private static void addRelationValueOperations(ArrayList<ContentProviderOperation> operations, int index, int type, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        addRelationOperation(operations, value, type, index, null);
    }
  }

  /**
   * Adds a website row only when the value is non-empty.
   */
  private static void addWebsiteOperation(ArrayList<ContentProviderOperation> operations, int type, String value, int index)
  {
    if (!StringUtil.isEmpty(value))
      operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/website").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
  }

  /**
   * A null label writes no data3; any non-null label, even an empty one, is written.
   */
  private static void addEventOperation(ArrayList<ContentProviderOperation> operations, String value, int type, int index, String label)
  {
    if ((!StringUtil.isEmpty(value)) && (type >= 0))
    {
      if (label == null)
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
      else
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", value).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
    }
  }

  /**
   * A null label writes no data3; any non-null label is written as given.
   */
  private static void addRelationOperation(ArrayList<ContentProviderOperation> operations, String value, int type, int index, String label)
  {
    if ((!StringUtil.isEmpty(value)) && (type >= 0))
    {
      if (label == null)
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
      else
        operations.add(ContentProviderOperation.newInsert(dataUri).withValueBackReference("raw_contact_id", index).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", value).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
    }
  }

  /**
   * Writes a record as vCard 2.1 text with CRLF line ends, in a fixed order: N and FN, X-PHONETIC,
   * phones, emails, addresses, ORG, TITLE, IM handles, NOTE, X-NICKNAME, URLs, events, relations,
   * X-CUSTOM-PARAM, UID and PHOTO. Most free-text values are written encoded, with the
   * QUOTED-PRINTABLE parameter that parseVCardContent decodes, and empty values produce no line.
   */
  public static String buildVCard(ContactRecord cf)
  {
    StringBuffer sb = new StringBuffer(2048);

    sb.append("BEGIN:VCARD\r\n");
    sb.append("VERSION:2.1\r\n");
    // Each name part is encoded for the N line. The first two parts are also kept raw, so FN can
    // be built from the unencoded text.
    String familyName = StringUtil.isEmpty(cf.getPhoneticName()) ? "" : QuotedPrintable.encode(cf.getPhoneticName());

    String rawFamilyName = StringUtil.isEmpty(cf.getPhoneticName()) ? "" : cf.getPhoneticName();

    String givenName = StringUtil.isEmpty(cf.getNickname()) ? "" : QuotedPrintable.encode(cf.getNickname());

    String rawGivenName = StringUtil.isEmpty(cf.getNickname()) ? "" : cf.getNickname();

    String middleName = StringUtil.isEmpty(cf.getNote()) ? "" : QuotedPrintable.encode(cf.getNote());

    String prefix = StringUtil.isEmpty(cf.getPrefix()) ? "" : QuotedPrintable.encode(cf.getPrefix());

    String suffix = StringUtil.isEmpty(cf.getSuffix()) ? "" : QuotedPrintable.encode(cf.getSuffix());
    // The N line is written only when at least one of its five parts is non-empty. Empty parts
    // stay as empty slots, so a record with only a nickname gives an N line with an empty first
    // slot and three empty trailing slots.
    if ((!StringUtil.isEmpty(familyName)) || (!StringUtil.isEmpty(givenName)) || (!StringUtil.isEmpty(middleName)) || (!StringUtil.isEmpty(prefix)) || (!StringUtil.isEmpty(suffix)))
    {
      sb.append("N;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:").append(familyName).append(";").append(givenName).append(";").append(middleName).append(";").append(prefix).append(";").append(suffix).append("\r\n");

      // FN uses the second N part when the first is empty, and the first part when the second is
      // empty. Otherwise it joins the raw second and first parts with a space and encodes the
      // result, so "Lee" and "Ann" give the encoding of "Ann Lee". The parser has no FN branch, so
      // FN is written only.
      if (StringUtil.isEmpty(familyName)) {
        appendLine(sb, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", givenName);
      }
      else if (StringUtil.isEmpty(givenName)) {
        appendLine(sb, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", familyName);
      }
      else
      {
        appendLine(sb, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(new StringBuilder(rawGivenName).append(" ").append(rawFamilyName).toString()));
      }
    }

    String phoneticFamily = StringUtil.isEmpty(cf.getFamilyName()) ? "" : QuotedPrintable.encode(cf.getFamilyName());

    String phoneticGiven = StringUtil.isEmpty(cf.getGivenName()) ? "" : QuotedPrintable.encode(cf.getGivenName());

    String phoneticFull = StringUtil.isEmpty(cf.getFullName()) ? "" : QuotedPrintable.encode(cf.getFullName());
    // X-PHONETIC is written in full-name, family, given order, the same order parseVCardContent
    // reads it.
    if ((!StringUtil.isEmpty(phoneticFamily)) || (!StringUtil.isEmpty(phoneticGiven)) || (!StringUtil.isEmpty(phoneticFull)))
      sb.append("X-PHONETIC;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:").append(phoneticFull).append(";").append(phoneticFamily).append(";").append(phoneticGiven).append("\r\n");

    appendPhones(cf, sb);

    appendEmails(cf, sb);

    appendPostalAddresses(cf, sb);
    // ORG carries only the birthday member, encoded, which the parser reads back as the first ORG
    // component.
    if (!StringUtil.isEmpty(cf.getBirthday())) {
      appendLine(sb, "ORG;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(cf.getBirthday()));
    }

    appendLine(sb, "TITLE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(cf.getAnniversary()));

    appendImHandles(cf, sb);

    appendLine(sb, "NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(cf.getTitle()));

    appendLine(sb, "X-NICKNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintable.encode(cf.getMiddleName()));

    appendUrls(cf, sb);

    appendEvents(cf, sb);

    appendRelations(cf, sb);
    // X-CUSTOM-PARAM is always written, because "start;end" is never empty. For example, counts 3
    // and 7 give "X-CUSTOM-PARAM:3;7".
    appendLine(sb, "X-CUSTOM-PARAM:", new StringBuilder(String.valueOf(String.valueOf(cf.getStartCount()))).append(";").append(String.valueOf(cf.getEndCount())).toString());

    // UID is written unencoded, and only when the record has a contact id.
    appendLine(sb, "UID:", cf.getContactId());
    // The photo bytes are Base64-encoded and turned into text using the platform default charset.
    if (cf.getPhotoData() != null) {
      appendLine(sb, "PHOTO;ENCODING=BASE64:", new String(Base64Codec.encode(cf.getPhotoData()), Charset.defaultCharset()));
    }

    sb.append("END:VCARD\r\n");

    return sb.toString();
  }

  /**
   * Encodes each part and joins the parts with ';', leaving empty parts as empty slots so the
   * positions survive: parts a, empty, b give encode(a);;encode(b). The array must not be null.
   */
  private static String joinAddressParts(String[] parts)
  {
    StringBuilder sb = new StringBuilder(256);
    int length = parts.length;
    for (int i = 0; i < length; i++) {
      sb.append(StringUtil.isEmpty(parts[i]) ? "" : QuotedPrintable.encode(parts[i]));
      if (i != length - 1) {
        sb.append(";");
      }
    }
    return sb.toString();
  }

  /**
   * Returns true when every element is empty by StringUtil.isEmpty, including for a zero-length
   * array, and stops at the first non-empty element.
   */
  private static boolean isEmptyArray(String[] data)
  {
    boolean isEmptyArray = true;
    for (int i = 0; i < data.length; i++) {
      if (!StringUtil.isEmpty(data[i])) {
        isEmptyArray = false;
        break;
      }
    }
    return isEmptyArray;
  }
  /**
   * Appends the data1 group id of every group membership row of the raw contact to groupIds, so
   * updateContact can restore them after it deletes that contact's data rows.
   */
  private static void queryGroupIds(Context context, List<String> groupIds, String rawContactId) {
    Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, "mimetype=? AND raw_contact_id=?", new String[] { "vnd.android.cursor.item/group_membership", rawContactId }, null);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          String groupId = cursor.getString(0);
          groupIds.add(groupId);
        }
        while (cursor.moveToNext());
      }
      cursor.close();
    }
    if (HiSyncLog.isLoggable(Log.INFO))
      HiSyncLog.info("Contact", "[operationContactUpdate] update contact's groupId: " + groupIds.toString());
  }

  /**
   * Replaces the data rows of an existing raw contact with those parsed from the entry's vCard
   * bytes, all in one applyBatch call. The order matters: group ids are read before anything is
   * deleted, the raw contact row is updated, the old data rows are deleted, and then new rows are
   * inserted with the literal id instead of a back reference. Returns false when the bytes hold no
   * vCard and true once the batch is applied.
   */
  public static boolean updateContact(String id, Context context, ContactEntry contact) {
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    if (HiSyncLog.isLoggable(Log.INFO))
      HiSyncLog.info("Contact", "[operationContactUpdate] operationContactUpdata() id: " + id);

    List<String> groupIds = new ArrayList<String>();

    queryGroupIds(context, groupIds, id);

    // The bytes are decoded using the platform default charset.
    String vCard = new String(contact.getData(), Charset.defaultCharset());

    ContactRecord cf = parseVCardContent(vCard);
    if (cf == null) {
      HiSyncLog.info("Contact", "cf is null");

      return false;
    }
    // isPhotoUpdate stays true unless the stored and incoming photos are both present and
    // non-empty. With no incoming photo, the stored photo is deleted and nothing replaces it.
    boolean isPhotoUpdate = true;

    Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, dataColumns, "raw_contact_id=? and mimetype =?", new String[] { String.valueOf(id), "vnd.android.cursor.item/photo" }, "raw_contact_id");

    // the stored photo is kept when it equals the incoming one
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int column = cursor.getColumnIndex("data15");
        byte[] local_photo_data = cursor.getBlob(column);
        byte[] backup_photo_data = cf.getPhotoData();

        if ((local_photo_data != null) && (local_photo_data.length > 0) && (backup_photo_data != null) && (backup_photo_data.length > 0))
        {
          isPhotoUpdate = !Arrays.equals(local_photo_data, backup_photo_data);
        }

      }

      cursor.close();
    }

    // The raw contact row receives the parsed contact id, the account, and the start and end
    // counts in starred and syncColumn, the same values buildInsertOperations sets.
    operations.add(ContentProviderOperation.newUpdate(rawContactUri).withSelection("_id=?", new String[] { id }).withValue("sync1", cf.getContactId()).withValue("account_name", BaseSyncRequest.getAccountName()).withValue("account_type", BaseSyncRequest.getAccountType()).withValue("starred", Integer.valueOf(cf.getStartCount())).withValue(syncColumn, Integer.valueOf(cf.getEndCount())).build());

    // The delete comes before every insert in the batch, so the rows added below are not removed
    // by it. When the photo is kept, the delete spares rows of the photo mimetype.
    if (isPhotoUpdate)
      operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("raw_contact_id=?", new String[] { String.valueOf(id) }).build());
    else {
      operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("raw_contact_id=? and mimetype != ?", new String[] { String.valueOf(id), "vnd.android.cursor.item/photo" }).build());
    }

    String[] dataKeys = { "data3", "data2", "data5", "data4", "data6", "data7", "data8", "data9" };

    String[] dataValues = { cf.getPhoneticName() == null ? "" : cf.getPhoneticName(), cf.getNickname() == null ? "" : cf.getNickname(), cf.getNote() == null ? "" : cf.getNote(), cf.getPrefix() == null ? "" : cf.getPrefix(), cf.getSuffix() == null ? "" : cf.getSuffix(), cf.getFamilyName() == null ? "" : cf.getFamilyName(), cf.getGivenName() == null ? "" : cf.getGivenName(), cf.getFullName() == null ? "" : cf.getFullName() };

    // Name row: same eight-column pairing and all-empty check as buildInsertOperations, but keyed
    // by the literal id.
    if (!isEmptyArray(dataValues))
      if (!isEmptyArray(dataValues)) {
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/name").withValue(dataKeys[0], dataValues[0]).withValue(dataKeys[1], dataValues[1]).withValue(dataKeys[2], dataValues[2]).withValue(dataKeys[3], dataValues[3]).withValue(dataKeys[4], dataValues[4]).withValue(dataKeys[5], dataValues[5]).withValue(dataKeys[6], dataValues[6]).withValue(dataKeys[7], dataValues[7]).build());
      }

    addPhoneListOperationsForId(operations, cf, id);

    addEmailListOperationsForId(operations, cf, id);

    addPostalMapOperationsForId(operations, cf, id);

    // Unlike the insert path, the organization row is written when either the birthday or the
    // anniversary member is set.
    String[] orgValues = { cf.getBirthday(), cf.getAnniversary() };
    if (!isEmptyArray(orgValues)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data2", Integer.valueOf(1)).withValue("data1", orgValues[0]).withValue("data4", orgValues[1]).build());
    }

    String note = cf.getTitle();
    if (!StringUtil.isEmpty(note)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/note").withValue("data1", note).build());
    }

    addUrlOperationsForId(operations, cf, id);

    addImHandleOperationsForId(operations, cf, id);

    addEventOperationsForId(operations, cf, id);

    addRelationOperationsForId(operations, cf, id);

    // Restores the group memberships captured by queryGroupIds, since the delete above removed
    // them.
    if (!groupIds.isEmpty()) {
      for (String groupId : groupIds) {
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/group_membership").withValue("data1", groupId).build());
      }

    }

    // A new photo row is inserted only when the old one was deleted and an incoming photo exists.
    if (isPhotoUpdate) {
      byte[] photoData = cf.getPhotoData();
      if (photoData != null) {
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", photoData).build());
      }

    }

    try
    {
      context.getContentResolver().applyBatch("com.android.contacts", operations);
    }
    catch (Exception e) {
      String errMsg = "Update contact failed. id = " + id;
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.error("Contact", e.getMessage(), e);
      }

      // Any exception from the batch becomes a SyncException with code 400. The method declares no
      // throws clause, so SyncException is unchecked.
      throw new SyncException(400, errMsg);
    }

    return true;
  }

  /**
   * Works like addPhoneOperations, but uses the literal raw contact id and has no type 0 check, so
   * a type of 0 is written as given.
   */
  private static void addPhoneOperationsForId(ArrayList<String> addresses, int type, String id, ArrayList<ContentProviderOperation> operations)
  {
    if ((addresses != null) && (addresses.size() > 0))
      for (String address : addresses)
        if (!StringUtil.isEmpty(address))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", address).withValue("data2", Integer.valueOf(type)).build());
  }

  /**
   * Uses the same type codes as addPhoneListOperations, except that relations are written with
   * type 0 here. The nickname row is also added from this method.
   */
  private static void addPhoneListOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    addPhoneOperationsForId(cf.getEmails(), 12, id, operations);

    addPhoneOperationsForId(cf.getTags(), 6, id, operations);

    addPhoneOperationsForId(cf.getPhones(), 7, id, operations);

    addPhoneOperationsForId(cf.getGroups(), 20, id, operations);

    addPhoneOperationsForId(cf.getAddresses(), 1, id, operations);

    addPhoneOperationsForId(cf.getWebsites(), 3, id, operations);

    addPhoneOperationsForId(cf.getEvents(), 10, id, operations);

    addPhoneOperationsForId(cf.getNicknames(), 2, id, operations);
    // The nickname row is written from getMiddleName, the member fillContact fills from nickname
    // rows.
    String nickname = cf.getMiddleName();
    if (!StringUtil.isEmpty(nickname)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/nickname").withValue("data1", nickname).build());
    }

    addPhoneOperationsForId(cf.getRelations(), 0, id, operations);

    addPhoneOperationsForId(cf.getPhotos(), 17, id, operations);

    addPhoneOperationsForId(cf.getOrganizations(), 13, id, operations);

    addPhoneOperationsForId(cf.getSipAddresses(), 5, id, operations);

    addPhoneOperationsForId(cf.getWorkFaxes(), 4, id, operations);
    ArrayList<String[]> ims = cf.getIms();
    String label = null;
    String value = null;
    if ((ims != null) && (ims.size() > 0))
      for (String[] im : ims) {
        label = im[0];
        value = im[1];
        if (StringUtil.isEmpty(value))
          continue;
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", value).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
      }
  }

  /**
   * Adds one email row per non-empty address, with the type in data2 and the literal raw contact
   * id.
   */
  private static void addEmailOperationsForId(ArrayList<String> addresses, int type, ArrayList<ContentProviderOperation> operations, String id)
  {
    if ((addresses != null) && (addresses.size() > 0))
      for (String address : addresses)
        if (!StringUtil.isEmpty(address))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", address).withValue("data2", Integer.valueOf(type)).build());
  }

  /**
   * Same type codes as addEmailListOperations: skills and interests 3, languages 1, hobbies 2, and
   * labelled custom emails 0 with the label in data3.
   */
  private static void addEmailListOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    addEmailOperationsForId(cf.getSkills(), 3, operations, id);

    addEmailOperationsForId(cf.getLanguages(), 1, operations, id);
    addEmailOperationsForId(cf.getHobbies(), 2, operations, id);

    addEmailOperationsForId(cf.getInterests(), 3, operations, id);

    ArrayList<String[]> customEmails = cf.getCustomFields();
    if ((customEmails != null) && (customEmails.size() > 0)) {
      for (String[] field : customEmails) {
        String label = field[0];
        String data = field[1];
        if (StringUtil.isEmpty(data))
          continue;
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", data).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
      }
    }
  }

  /**
   * Same seven-part layout and at-least-seven-entries precondition as addPostalOperations, using
   * the literal raw contact id.
   */
  private static void addPostalOperationsForId(ArrayList<String[]> addresses, int type, ArrayList<ContentProviderOperation> operations, String id)
  {
    if ((addresses != null) && (addresses.size() > 0)) {
      for (String[] address : addresses)
        if (!isEmptyArray(address))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", address[0]).withValue("data6", address[1]).withValue("data4", address[2]).withValue("data7", address[3]).withValue("data8", address[4]).withValue("data9", address[5]).withValue("data10", address[6]).withValue("data2", Integer.valueOf(type)).build());
    }
  }

  /**
   * Plain, home and work addresses use types 3, 1 and 2; labelled addresses use 0 with the label
   * in data3, as in the insert path.
   */
  private static void addPostalMapOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    addPostalOperationsForId(cf.getAddressExtras(), 3, operations, id);

    addPostalOperationsForId(cf.getPhoneExtras(), 1, operations, id);

    addPostalOperationsForId(cf.getEmailExtras(), 2, operations, id);
    ArrayList<Map<String, String[]>> eps = cf.getExtendedProperties();
    if ((eps != null) && (eps.size() > 0))
      for (Map<String, String[]> extendedProperty : eps) {
        for (Map.Entry<String, String[]> entry : extendedProperty.entrySet()) {
          if ((isEmptyArray(entry.getValue())) || (isEmptyArray(new String[] { entry.getKey() })))
          {
            continue;
          }

          String label = entry.getKey();
          String[] address = entry.getValue();
          if (isEmptyArray(address))
          {
            continue;
          }

          operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", address[0]).withValue("data6", address[1]).withValue("data4", address[2]).withValue("data7", address[3]).withValue("data8", address[4]).withValue("data9", address[5]).withValue("data10", address[6]).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
        }
      }
  }

  /**
   * Ringtones as website type 7, photo ids as 4 and sync ids as 5, keyed by the literal id.
   */
  private static void addUrlOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    ArrayList<String> ringtones = cf.getRingtones();
    if ((ringtones != null) && (ringtones.size() > 0)) {
      for (String ringtone : ringtones) {
        addWebsiteOperationForId(operations, id, 7, ringtone);
      }
    }

    ArrayList<String> portraits = cf.getPhotoIds();
    if ((portraits != null) && (portraits.size() > 0)) {
      for (String photoId : portraits) {
        addWebsiteOperationForId(operations, id, 4, photoId);
      }
    }

    ArrayList<String> refs = cf.getSyncIds();
    if ((refs != null) && (refs.size() > 0))
      for (String syncId : refs)
        addWebsiteOperationForId(operations, id, 5, syncId);
  }

  /**
   * Same as addImOperations, with the literal raw contact id.
   */
  private static void addImOperationsForId(ArrayList<String> values, int type, ArrayList<ContentProviderOperation> operations, String id)
  {
    if ((values != null) && (values.size() > 0))
      for (String value : values)
        if ((!StringUtil.isEmpty(value)) && (type >= 0))
          operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", value).withValue("data5", Integer.valueOf(type)).withValue("data2", Integer.valueOf(1)).build());
  }

  /**
   * Same protocol codes as addImHandleOperations. Custom IMs use -1 with the label in data6 and
   * are skipped when their data is empty.
   */
  private static void addImHandleOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    addImOperationsForId(cf.getStars(), 0, operations, id);

    addImOperationsForId(cf.getMemos(), 6, operations, id);

    addImOperationsForId(cf.getTagIds(), 7, operations, id);

    addImOperationsForId(cf.getAccounts(), 1, operations, id);

    addImOperationsForId(cf.getAliases(), 2, operations, id);

    addImOperationsForId(cf.getQqNumbers(), 4, operations, id);

    addImOperationsForId(cf.getDepartments(), 3, operations, id);

    addImOperationsForId(cf.getCompanies(), 5, operations, id);
    ArrayList<String[]> customs = cf.getCustomData();
    String protocol = null;
    String data = null;
    if ((customs != null) && (customs.size() > 0))
      for (String[] custom : customs) {
        protocol = custom[0];
        data = custom[1];
        if (StringUtil.isEmpty(data))
          continue;
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", data).withValue("data5", Integer.valueOf(-1)).withValue("data6", protocol).build());
      }
  }

  /**
   * Same event type codes as addEventOperations: sort key 3, tag list 1, categories 2, and
   * labelled pairs 0.
   */
  private static void addEventOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    String birthday = cf.getSortKey();
    if (!StringUtil.isEmpty(birthday)) {
      operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(3)).withValue("data1", birthday).build());
    }

    ArrayList<String> tagList = cf.getTagList();
    if ((tagList != null) && (tagList.size() > 0)) {
      for (String tag : tagList) {
        addEventOperationForId(operations, id, tag, 1, null);
      }
    }

    ArrayList<String> categorys = cf.getCategories();
    if ((categorys != null) && (categorys.size() > 0)) {
      for (String category : categorys) {
        addEventOperationForId(operations, id, category, 2, null);
      }

    }

    ArrayList<String[]> extraPairs = cf.getExtraPairs();
    if ((extraPairs != null) && (extraPairs.size() > 0))
      for (String[] extraPair : extraPairs)
        addEventOperationForId(operations, id, extraPair[1], 0, extraPair[0]);
  }

  /**
   * Sorts the list in place, then adds one relation row per non-empty value.
   */
  private static void addRelationValueOperationsForId(ArrayList<ContentProviderOperation> operations, String id, int type, ArrayList<String> values)
  {
    if ((values != null) && (values.size() > 0)) {
      Collections.sort(values);
      for (String value : values)
        addRelationOperationForId(operations, id, value, type, null);
    }
  }

  /**
   * Same relation type codes 1 to 14 as addRelationOperations, with extra labels as type 0.
   */
  private static void addRelationOperationsForId(ArrayList<ContentProviderOperation> operations, ContactRecord cf, String id)
  {
    addRelationValueOperationsForId(operations, id, 1, cf.getAlternateNames());

    addRelationValueOperationsForId(operations, id, 2, cf.getPhoneticNames());

    addRelationValueOperationsForId(operations, id, 3, cf.getNicknameAliases());

    addRelationValueOperationsForId(operations, id, 4, cf.getWebsiteAliases());

    addRelationValueOperationsForId(operations, id, 5, cf.getImAliases());

    addRelationValueOperationsForId(operations, id, 6, cf.getPostalLabels());

    addRelationValueOperationsForId(operations, id, 7, cf.getEmailLabels());

    addRelationValueOperationsForId(operations, id, 8, cf.getPhoneLabels());

    addRelationValueOperationsForId(operations, id, 9, cf.getAddressLabels());

    addRelationValueOperationsForId(operations, id, 10, cf.getEventLabels());

    addRelationValueOperationsForId(operations, id, 11, cf.getImLabels());

    addRelationValueOperationsForId(operations, id, 12, cf.getWebsiteLabels());

    addRelationValueOperationsForId(operations, id, 13, cf.getGroupLabels());

    addRelationValueOperationsForId(operations, id, 14, cf.getRelationLabels());

    ArrayList<String[]> extraLabels = cf.getExtraLabels();
    if ((extraLabels != null) && (extraLabels.size() > 0))
      for (String[] extraLabel : extraLabels)
        addRelationOperationForId(operations, id, extraLabel[1], 0, extraLabel[0]);
  }

  /**
   * Adds a website row only when the value is non-empty.
   */
  private static void addWebsiteOperationForId(ArrayList<ContentProviderOperation> operations, String id, int type, String value)
  {
    if (!StringUtil.isEmpty(value))
      operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/website").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
  }

  /**
   * A null label writes no data3; any non-null label is written as given.
   */
  private static void addEventOperationForId(ArrayList<ContentProviderOperation> operations, String id, String value, int type, String label)
  {
    if ((!StringUtil.isEmpty(value)) && (type >= 0))
    {
      if (label == null)
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
      else
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", value).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
    }
  }

  /**
   * A null label writes no data3; any non-null label is written as given.
   */
  private static void addRelationOperationForId(ArrayList<ContentProviderOperation> operations, String id, String value, int type, String label)
  {
    if ((!StringUtil.isEmpty(value)) && (type >= 0))
    {
      if (label == null)
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
      else
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", value).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
    }
  }

  // writes the sync1 values in batches of 400 operations
  public static void updateSync1Values(HashMap<String, String> map, Context context, CompletionCallback callback)
    throws OperationApplicationException, RemoteException
  {
    // Each map entry maps a raw contact id to its new sync1 value. A null or empty map returns at
    // once, without invoking the callback.
    if ((map == null) || (map.size() == 0)) {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("Contact", "[updateSync1] map is null or map size is 0");
      return;
    }
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(250);

    int size = 0;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // onComplete fires once per entry as it is queued, before that entry is written; for 950
      // entries it fires 950 times.
      callback.onComplete();
      ContentProviderOperation operation = ContentProviderOperation.newUpdate(rawContactUri).withSelection("_id=?", new String[] { entry.getKey() }).withValue("sync1", entry.getValue()).build();
      operations.add(operation);
      size++;
      // After each 400th entry the batch is applied and both the list and the counter are reset,
      // so 950 entries go out as batches of 400, 400 and 150. An exception from a later batch
      // propagates and leaves the earlier batches applied.
      if (size == 400) {
        context.getContentResolver().applyBatch("com.android.contacts", operations);
        operations.clear();
        size = 0;
      }
    }
    // Applies the remainder below 400. When the entry count is an exact multiple of 400, nothing
    // is left to apply.
    if (size > 0) {
      context.getContentResolver().applyBatch("com.android.contacts", operations);
      operations.clear();
    }
  }
}
