/*
 * Moves contacts between the Android contacts provider, an in-memory ContactRecord and vCard 2.1
 * text, and sorts incoming records into add, delete, view and update sets. On the read side,
 * fillContactDetails walks Data rows ordered by raw contact id and routes each row into the record
 * by MIME type and type code; parseVCard does the same for a vCard string. On the write side,
 * buildVCard renders a record as text with quoted-printable values and sorted lists.
 * buildInsertOperations queues inserts that point back at a new raw contact in the same batch,
 * while updateContact deletes an existing contact's data rows and re-inserts them, keeping group
 * memberships and an unchanged photo. The static syncColumn is shared state: every insert and
 * update writes the record's target version into the raw-contact column it names.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.sync.util.QuotedPrintableCodec;
import com.huawei.android.hicloud.sync.util.StringUtil;
import com.huawei.android.hicloud.sync.util.base64.Base64Coder;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.zip.CRC32;

public final class ContactSyncHelper {
    /**
     * Both write URIs carry caller_is_syncadapter=1, so the contacts provider treats the inserts,
     * updates and deletes built on them as sync-adapter writes. Reads in this class go through the
     * plain Data.CONTENT_URI instead.
     */
    public static final Uri DATA_URI = Data.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();
    public static final Uri RAW_CONTACT_URI = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "1").build();
    /**
     * Column order matters here: fillContactDetails reads raw_contact_id by index 0 and mimetype
     * by index 2, while every data column is looked up by name. Inserting a column before index 2
     * would break those two positional reads.
     */
    private static final String[] DATA_PROJECTION = new String[]{"raw_contact_id", "_id", "mimetype", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15", "data_sync1"};
    /**
     * Name of the raw-contact column that receives the record's target version on insert and on
     * update. It is static, so a call to setSyncColumn changes it for every later operation built
     * in the process. It defaults to RawContacts.SYNC4.
     */
    private static String syncColumn = RawContacts.SYNC4;
    private static CRC32 crc32 = new CRC32();

    public static String getSyncColumn() {
        return syncColumn;
    }

    /**
     * Only operations built after this call see the new name, because each builder reads the
     * column name when the operation is built, not when the batch is applied.
     */
    public static void setSyncColumn(String column) {
        syncColumn = column;
    }

    /**
     * Copies one name row into the record and turns each null column into an empty string, so the
     * setters never receive null. The mapping is data3 prefix, data2 family, data5 middle, data4
     * given, data6 nickname, data7 phonetic family, data8 phonetic given and data9 phonetic
     * middle. buildInsertOperations and updateContact write the same mapping back, so a name
     * survives a round trip through the provider.
     */
    private static void fillNameFields(Cursor cursor, ContactRecord cf) {
        String value = cursor.getString(cursor.getColumnIndex("data3"));
        if (value == null) {
            value = "";
        }
        cf.setPrefix(value);
        value = cursor.getString(cursor.getColumnIndex("data2"));
        if (value == null) {
            value = "";
        }
        cf.setFamilyName(value);
        value = cursor.getString(cursor.getColumnIndex("data5"));
        if (value == null) {
            value = "";
        }
        cf.setMiddleName(value);
        value = cursor.getString(cursor.getColumnIndex("data4"));
        if (value == null) {
            value = "";
        }
        cf.setGivenName(value);
        value = cursor.getString(cursor.getColumnIndex("data6"));
        if (value == null) {
            value = "";
        }
        cf.setNickname(value);
        value = cursor.getString(cursor.getColumnIndex("data9"));
        if (value == null) {
            value = "";
        }
        cf.setPhoneticMiddle(value);
        value = cursor.getString(cursor.getColumnIndex("data7"));
        if (value == null) {
            value = "";
        }
        cf.setPhoneticFamily(value);
        value = cursor.getString(cursor.getColumnIndex("data8"));
        if (value == null) {
            value = "";
        }
        cf.setPhoneticGiven(value);
    }

    /**
     * Fills records that already exist in the map from the provider's Data rows, using one query
     * over all ids. Rows come back sorted by raw_contact_id, so each contact's rows are contiguous
     * and lastId detects the switch to a new contact. With isPass1 true, only name rows are read
     * and each record is marked synced. With isPass1 false, a locked record is skipped, an
     * unlocked one is locked and filled from every supported MIME type, and its name is read only
     * if pass 1 did not mark it. A null map does nothing.
     */
    public static void fillContactDetails(HashMap<String, ContactRecord> idToContact, Context context, boolean isPass1) {
        if (idToContact != null) {
            Cursor ec = null;
            // Starts at -1 so that the first row's id differs from it and triggers the record
            // lookup.
            int lastId = -1;
            ContactRecord cf = null;
            // The key set's toString is reused as a SQL list: keys 12 and 40 give "[12, 40]",
            // which becomes "(12, 40)" for the IN clause. The keys go into the selection as raw
            // text, so they must be numeric raw contact ids.
            String contactIds = idToContact.keySet().toString().replace("[", "(").replace("]", ")");
            try {
                // Ordering by raw_contact_id keeps one contact's rows together, and the lastId
                // comparison below depends on that.
                ec = context.getContentResolver().query(Data.CONTENT_URI, DATA_PROJECTION, "raw_contact_id in " + contactIds, null, "raw_contact_id");
                // A null cursor is treated as a hard failure and surfaces as SyncServerException
                // with code 4000. The finally block still runs, but it has nothing to close.
                if (ec == null) {
                    HiSyncLog.error("Contact", "fillContactPart ContentResolver.query Data.CONTENT_URI return null");
                    throw new SyncServerException(4000, "ContentResolver.query Data.CONTENT_URI return null");
                }
                if (ec != null && ec.moveToFirst()) {
                    do {
                        boolean isPhoneEntry = false;
                        // Index 0 is raw_contact_id, by the order of DATA_PROJECTION.
                        int id = ec.getInt(0);
                        // This runs once, at the first row of each contact. It looks the record up
                        // by the id's string form and applies the pass's bookkeeping before any
                        // field is filled.
                        if (id != lastId) {
                            cf = idToContact.get(String.valueOf(id));
                            if (isPass1) {
                                // Pass 1 marks every record it visits. Pass 2 then knows that the
                                // record's name fields were already read and skips its name row.
                                cf.markSynced();
                            } else if (cf.isLocked()) {
                                // lastId stays unchanged, so every row of a locked contact is skipped
                                continue;
                            } else {
                                // Locking here means that a later pass-2 call over the same record
                                // skips it, so its lists are not filled a second time.
                                cf.lock();
                            }
                        }
                        if (cf != null) {
                            // Every row that gets this far clears the record's pending state, not
                            // only the first row of the contact.
                            cf.clearPending();
                            // Index 2 is mimetype, by DATA_PROJECTION. The rest of the row is
                            // interpreted according to this value.
                            String mimeType = ec.getString(2);
                            // In pass 1 only name rows matter. Every other MIME type is ignored
                            // until pass 2.
                            if (isPass1) {
                                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                                    fillNameFields(ec, cf);
                                }
                            } else if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                                int dataIdx = ec.getColumnIndex("data1");
                                int type = ec.getInt(ec.getColumnIndex("data2"));
                                String data = ec.getString(dataIdx);
                                if (data != null) {
                                    // isPhoneEntry means "not yet handled". It starts true and
                                    // each matched type clears it, so the second chain below runs
                                    // only when the first chain matched nothing.
                                    isPhoneEntry = true;
                                    // First group of type codes: 7 goes to addPhoneticName, 1 to
                                    // setHomePhone, 3 to setWorkPhone, 12 to setPrefPhone, 20 to
                                    // setMsgPhone and 10 to setPrefWorkPhone.
                                    if (type == 7) {
                                        isPhoneEntry = false;
                                        cf.addPhoneticName(data);
                                    } else if (type == 1) {
                                        isPhoneEntry = false;
                                        cf.setHomePhone(data);
                                    } else if (type == 3) {
                                        isPhoneEntry = false;
                                        cf.setWorkPhone(data);
                                    } else if (type == 12) {
                                        isPhoneEntry = false;
                                        cf.setPrefPhone(data);
                                    } else if (type == 20) {
                                        isPhoneEntry = false;
                                        cf.setMsgPhone(data);
                                    } else if (type == 10) {
                                        isPhoneEntry = false;
                                        cf.setPrefWorkPhone(data);
                                    }
                                    if (isPhoneEntry) {
                                        isPhoneEntry = true;
                                        // Second group: 2 goes to setCellPhone, 17 to
                                        // setCellWorkPhone, 13 to setFaxPhone, 4 to
                                        // setFaxWorkPhone, 5 to setFaxHomePhone and 6 to
                                        // setPagerPhone.
                                        if (type == 2) {
                                            isPhoneEntry = false;
                                            cf.setCellPhone(data);
                                        } else if (type == 17) {
                                            isPhoneEntry = false;
                                            cf.setCellWorkPhone(data);
                                        } else if (type == 13) {
                                            isPhoneEntry = false;
                                            cf.setFaxPhone(data);
                                        } else if (type == 4) {
                                            isPhoneEntry = false;
                                            cf.setFaxWorkPhone(data);
                                        } else if (type == 5) {
                                            isPhoneEntry = false;
                                            cf.setFaxHomePhone(data);
                                        } else if (type == 6) {
                                            isPhoneEntry = false;
                                            cf.setPagerPhone(data);
                                        }
                                        // Type 0 carries a free-text label in data3. With a label,
                                        // the number goes to the labelled list; without one, it
                                        // falls back to setCellPhone. Any type code that neither
                                        // group lists is dropped without a trace.
                                        if (isPhoneEntry && type == 0) {
                                            String label = ec.getString(ec.getColumnIndex("data3"));
                                            if (TextUtils.isEmpty(label)) {
                                                cf.setCellPhone(data);
                                            } else {
                                                cf.addLabeledPhone(label, data);
                                            }
                                        }
                                    }
                                }
                            } else if ("vnd.android.cursor.item/name".equals(mimeType) && !cf.isSynced()) {
                                fillNameFields(ec, cf);
                            } else if ("vnd.android.cursor.item/nickname".equals(mimeType)) {
                                String data;
                                int idx = ec.getColumnIndex("data1");
                                if (ec.getString(idx) != null) {
                                    data = ec.getString(idx);
                                } else {
                                    data = "";
                                }
                                cf.setSortKey(data);
                            } else if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                                int dIdx = ec.getColumnIndex("data1");
                                int tIdx = ec.getColumnIndex("data2");
                                int type2 = ec.getInt(tIdx);
                                String data2 = ec.getString(dIdx);
                                if (!TextUtils.isEmpty(data2)) {
                                    if (type2 == 1) {
                                        cf.setHomeEmail(data2);
                                    } else if (type2 == 2) {
                                        cf.setWorkEmail(data2);
                                    } else if (type2 == 3) {
                                        cf.setEmail(data2);
                                    } else if (type2 == 0) {
                                        String labelE = ec.getString(ec.getColumnIndex("data3"));
                                        if (StringUtil.isEmpty(labelE)) {
                                            cf.setHomeEmail(data2);
                                        } else {
                                            cf.addLabeledEmail(labelE, data2);
                                        }
                                    } else {
                                        cf.setHomeEmail(data2);
                                    }
                                }
                            } else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
                                // fillPostalAddress splits postal rows into their seven fields and
                                // picks the bucket by type.
                                fillPostalAddress(ec, cf);
                            } else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
                                // The organization comes from data1 and the title from data4. Each
                                // is set only when non-empty, so a row holding only a title still
                                // sets the title.
                                int orgIdx = ec.getColumnIndex("data1");
                                int titleIdx = ec.getColumnIndex("data4");
                                String organization = ec.getString(orgIdx);
                                if (!TextUtils.isEmpty(organization)) {
                                    cf.setOrganization(organization);
                                }
                                String title = ec.getString(titleIdx);
                                if (!TextUtils.isEmpty(title)) {
                                    cf.setTitle(title);
                                }
                            } else if ("vnd.android.cursor.item/note".equals(mimeType)) {
                                // Empty notes are skipped, so an existing note on the record is
                                // not touched by an empty row.
                                String note = ec.getString(ec.getColumnIndex("data1"));
                                if (!TextUtils.isEmpty(note)) {
                                    cf.setNote(note);
                                }
                            } else if ("vnd.android.cursor.item/website".equals(mimeType)) {
                                int uIdx = ec.getColumnIndex("data1");
                                int utIdx = ec.getColumnIndex("data2");
                                int urlType = ec.getInt(utIdx);
                                String url = ec.getString(uIdx);
                                if (!TextUtils.isEmpty(url)) {
                                    if (urlType == 7 || urlType == 1 || urlType == 2 || urlType == 3 || urlType == 6) {
                                        cf.setUrl(url);
                                    } else if (urlType == 4) {
                                        cf.setHomeUrl(url);
                                    } else if (urlType == 5) {
                                        cf.setWorkUrl(url);
                                    }
                                }
                            } else if ("vnd.android.cursor.item/im".equals(mimeType)) {
                                // IM rows keep the account in data1 and the protocol code in
                                // data5, not in data2. Codes 0, 6, 7, 1, 2 and 4 go to setAimIm,
                                // setIcqIm, setJabberIm, setMsnIm, setYahooIm and setQqIm.
                                int dataIdx2 = ec.getColumnIndex("data1");
                                int type3 = ec.getInt(ec.getColumnIndex("data5"));
                                String data3 = ec.getString(dataIdx2);
                                if (!TextUtils.isEmpty(data3)) {
                                    if (type3 == 0) {
                                        cf.setAimIm(data3);
                                    } else if (type3 == 6) {
                                        cf.setIcqIm(data3);
                                    } else if (type3 == 7) {
                                        cf.setJabberIm(data3);
                                    } else if (type3 == 1) {
                                        cf.setMsnIm(data3);
                                    } else if (type3 == 2) {
                                        cf.setYahooIm(data3);
                                    } else if (type3 == 4) {
                                        cf.setQqIm(data3);
                                    }
                                    // This chain is separate from the one above, but the codes do
                                    // not overlap, so one row still sets at most one bucket. Code
                                    // 5 goes to setGoogleTalkIm and 3 to setSkypeIm. Code -1 is a
                                    // custom protocol whose label is in data6; when that label is
                                    // empty, the account falls back to setAimIm.
                                    if (type3 == 5) {
                                        cf.setGoogleTalkIm(data3);
                                    } else if (type3 == 3) {
                                        cf.setSkypeIm(data3);
                                    } else if (type3 == -1) {
                                        String label2 = ec.getString(ec.getColumnIndex("data6"));
                                        if (TextUtils.isEmpty(label2)) {
                                            cf.setAimIm(data3);
                                        } else {
                                            cf.addLabeledIm(label2, data3);
                                        }
                                    }
                                }
                            } else if ("vnd.android.cursor.item/contact_event".equals(mimeType)) {
                                // In event rows, data1 is the date text and data2 the type: 3
                                // birthday, 4 setRevision, 1 and 2 the two custom-event lists.
                                // Type 0 uses the data3 label, or setBirthday when there is none.
                                // Each check is independent, but a row has one type, so at most
                                // one matches.
                                int dataIndex = ec.getColumnIndex("data1");
                                int typeIndex = ec.getColumnIndex("data2");
                                int type4 = ec.getInt(typeIndex);
                                String data4 = ec.getString(dataIndex);
                                if (type4 == 3 && !TextUtils.isEmpty(data4)) {
                                    cf.setBirthday(data4);
                                }
                                if (type4 == 4 && !TextUtils.isEmpty(data4)) {
                                    cf.setRevision(data4);
                                }
                                if (type4 == 1 && !TextUtils.isEmpty(data4)) {
                                    cf.setCustomEvent1(data4);
                                }
                                if (type4 == 2 && !TextUtils.isEmpty(data4)) {
                                    cf.setCustomEvent2(data4);
                                }
                                if (type4 == 0 && !TextUtils.isEmpty(data4)) {
                                    String labelE2 = ec.getString(ec.getColumnIndex("data3"));
                                    if (TextUtils.isEmpty(labelE2)) {
                                        cf.setBirthday(data4);
                                    } else {
                                        cf.addLabeledEvent(labelE2, data4);
                                    }
                                }
                            } else if ("vnd.android.cursor.item/relation".equals(mimeType)) {
                                // Relation rows: types 1 to 14 go to addRelation1 through
                                // addRelation14, and type 0 uses the data3 label or falls back to
                                // addRelation1. isPhoneEntry is reused as the same "not yet
                                // handled" flag, splitting the chain into three stages. Empty
                                // names are dropped at every stage.
                                int dataIndex2 = ec.getColumnIndex("data1");
                                int typeIndex2 = ec.getColumnIndex("data2");
                                int type5 = ec.getInt(typeIndex2);
                                String data5 = ec.getString(dataIndex2);
                                isPhoneEntry = true;
                                if (type5 == 1 && !TextUtils.isEmpty(data5)) {
                                    isPhoneEntry = false;
                                    cf.addRelation1(data5);
                                } else if (type5 == 2 && !TextUtils.isEmpty(data5)) {
                                    isPhoneEntry = false;
                                    cf.addRelation2(data5);
                                } else if (type5 == 3 && !TextUtils.isEmpty(data5)) {
                                    isPhoneEntry = false;
                                    cf.addRelation3(data5);
                                } else if (type5 == 4 && !TextUtils.isEmpty(data5)) {
                                    isPhoneEntry = false;
                                    cf.addRelation4(data5);
                                } else if (type5 == 5 && !TextUtils.isEmpty(data5)) {
                                    isPhoneEntry = false;
                                    cf.addRelation5(data5);
                                }
                                if (isPhoneEntry) {
                                    isPhoneEntry = true;
                                    if (type5 == 6 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation6(data5);
                                    } else if (type5 == 7 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation7(data5);
                                    } else if (type5 == 8 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation8(data5);
                                    } else if (type5 == 9 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation9(data5);
                                    } else if (type5 == 10 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation10(data5);
                                    } else if (type5 == 11 && !TextUtils.isEmpty(data5)) {
                                        isPhoneEntry = false;
                                        cf.addRelation11(data5);
                                    }
                                    if (isPhoneEntry) {
                                        if (type5 == 12 && !TextUtils.isEmpty(data5)) {
                                            cf.addRelation12(data5);
                                        } else if (type5 == 13 && !TextUtils.isEmpty(data5)) {
                                            cf.addRelation13(data5);
                                        } else if (type5 == 14 && !TextUtils.isEmpty(data5)) {
                                            cf.addRelation14(data5);
                                        } else if (type5 == 0 && !TextUtils.isEmpty(data5)) {
                                            String labelE3 = ec.getString(ec.getColumnIndex("data3"));
                                            if (TextUtils.isEmpty(labelE3)) {
                                                cf.addRelation1(data5);
                                            } else {
                                                cf.addLabeledRelation(labelE3, data5);
                                            }
                                        }
                                    }
                                }
                            } else if ("vnd.android.cursor.item/photo".equals(mimeType)) {
                                // The photo row's data15 blob becomes the record's hash, but only
                                // when it is non-null and non-empty.
                                byte[] hash = ec.getBlob(ec.getColumnIndex("data15"));
                                if (hash != null && hash.length > 0) {
                                    cf.setHash(hash);
                                }
                            }
                        }
                        // Records which contact's rows are being read, so that the next row of the
                        // same contact skips the lookup and the bookkeeping.
                        lastId = id;
                    } while (ec.moveToNext());
                }
            } finally {
                // The cursor is closed even when an exception leaves the loop early.
                if (ec != null) {
                    ec.close();
                }
            }
        }
    }

    /**
     * Sorts incoming entries against the cached records from SyncDataCache and returns four maps:
     * key "0" to add, "1" to delete, "2" to view and "3" to update. All four keys are always
     * present, possibly holding empty maps. With no cache, every incoming entry is an add. With a
     * cache but null input, every cached entry becomes a view. Otherwise classifyContacts decides
     * for each key.
     */
    public static HashMap<String, Map<String, ContactDataEntry>> filterContacts(HashMap<String, ContactDataEntry> toadd) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Contact", "[filterContact] start ");
        }
        // The capacity of 1024 is only a sizing hint; the maps grow past it as needed.
        Map<String, ContactDataEntry> tobeAdd = new HashMap<>(1024);
        Map<String, ContactDataEntry> tobeDel = new HashMap<>(1024);
        Map<String, ContactDataEntry> tobeView = new HashMap<>(1024);
        Map<String, ContactDataEntry> tobeUpdate = new HashMap<>(1024);
        Map<String, ContactDataEntry> cacheMap = SyncDataCache.loadContactRecords();
        HashMap<String, Map<String, ContactDataEntry>> result = new HashMap<>();
        // An empty or missing cache makes every incoming entry an add, and cache statuses are not
        // touched. When the input is also null, all four maps stay empty.
        if (cacheMap == null || cacheMap.size() == 0) {
            copyEntries(toadd, tobeAdd);
        } else if (toadd != null) {
            classifyContacts(toadd, cacheMap, tobeAdd, tobeDel, tobeView, tobeUpdate);
        } else {
            // The input is null but a cache exists, so every cached entry is returned as a view
            // and given status 1.
            for (Entry<String, ContactDataEntry> entry : cacheMap.entrySet()) {
                tobeView.put(entry.getKey(), entry.getValue());
                SyncDataCache.setContactRecordStatus(entry.getKey(), 1);
            }
        }
        // Callers tell the four sets apart only by the keys "0" to "3", so these strings must stay
        // in step with the code that reads the result.
        result.put("0", tobeAdd);
        result.put("1", tobeDel);
        result.put("2", tobeView);
        result.put("3", tobeUpdate);
        return result;
    }

    /**
     * For each incoming key that is also cached, builds a new entry with the key as value, the
     * record's uid as extra, the record as source and the cached entry's key as key. A deleted
     * record goes to tobeDel with cache status 2; any other goes to tobeUpdate with status 0. Keys
     * not in the cache go to tobeAdd as the incoming entry itself. The second loop sends cached
     * keys missing from the input to tobeView with status 1, so each cached key ends in exactly
     * one of delete, update or view.
     */
    private static void classifyContacts(HashMap<String, ContactDataEntry> toadd, Map<String, ContactDataEntry> cacheMap, Map<String, ContactDataEntry> tobeAdd, Map<String, ContactDataEntry> tobeDel, Map<String, ContactDataEntry> tobeView, Map<String, ContactDataEntry> tobeUpdate) {
        for (Entry<String, ContactDataEntry> entry : toadd.entrySet()) {
            String key = entry.getKey();
            ContactRecord cRecord = entry.getValue().getSource();
            if (cacheMap.containsKey(key)) {
                ContactDataEntry item = new ContactDataEntry();
                item.setValue(key);
                item.setExtra(cRecord.getUid());
                item.setSource(cRecord);
                // The key of the cached entry is carried over, so update and delete entries carry
                // the key already known from the cache rather than the incoming entry's own key.
                item.setKey(cacheMap.get(key).getKey());
                if (cRecord.isDeleted()) {
                    tobeDel.put(key, item);
                    SyncDataCache.setContactRecordStatus(key, 2);
                } else {
                    tobeUpdate.put(key, item);
                    SyncDataCache.setContactRecordStatus(key, 0);
                }
            } else {
                ContactDataEntry item2 = new ContactDataEntry();
                item2.setValue(key);
                item2.setExtra(cRecord.getUid());
                item2.setSource(cRecord);
                tobeAdd.put(key, entry.getValue());
            }
        }
        for (Entry<String, ContactDataEntry> entry2 : cacheMap.entrySet()) {
            String uid = entry2.getKey();
            if (!toadd.containsKey(uid)) {
                tobeView.put(uid, entry2.getValue());
                SyncDataCache.setContactRecordStatus(uid, 1);
            }
        }
    }

    /**
     * Copies every mapping into des, so both maps share the same entry objects. A null source
     * leaves des unchanged.
     */
    private static void copyEntries(HashMap<String, ContactDataEntry> source, Map<String, ContactDataEntry> des) {
        if (source != null) {
            for (Entry<String, ContactDataEntry> entry : source.entrySet()) {
                des.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns a random UUID with its four hyphens removed. The 36-character form has hyphens at
     * indices 8, 13, 18 and 23, and joining the five pieces between them gives 32 hex characters.
     * parseVCard uses it to replace a UID that is empty or too long.
     */
    public static String generateUuid() {
        String seed = UUID.randomUUID().toString();
        return new StringBuilder(36).append(seed.substring(0, 8)).append(seed.substring(9, 13)).append(seed.substring(14, 18)).append(seed.substring(19, 23)).append(seed.substring(24)).toString();
    }

    /**
     * Parses the first vCard in the text into a new ContactRecord, line by line from just after
     * BEGIN:VCARD until an END: line or until no further line can be cut. Each line splits into a
     * field, the text up to and including the first colon, and a value, the text from there to the
     * next CRLF. The field is matched exactly, or by prefix for the labelled X- forms, against
     * each supported header. Unknown fields such as VERSION: are ignored. Returns null for null
     * input or when BEGIN:VCARD is missing.
     */
    public static ContactRecord parseVCard(String vcard) {
        if (vcard == null) {
            return null;
        }
        ContactRecord cf = new ContactRecord();
        int vCardBegin = vcard.indexOf("BEGIN:VCARD");
        if (vCardBegin == -1) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("Contact", "[parseVCard] vCardBegin = -1 ");
            }
            return null;
        }
        // 11 is the length of "BEGIN:VCARD", so the search for the first line break starts right
        // after the marker.
        int start = vCardBegin + 11;
        // vCardEnd is the full string length, so in practice the loop below stops only on a
        // missing CRLF, a missing colon or an END: line.
        int vCardEnd = vcard.length();
        // newLine always points at the CRLF that ends the previous line, and the next field starts
        // two characters after it.
        int newLine = vcard.indexOf("\r\n", start);
        while (newLine != -1 && newLine <= vCardEnd) {
            boolean isPhoneLine = true;
            // Each line needs a colon. When none remains anywhere after this point, parsing stops
            // and the record read so far is returned.
            int colIndex = vcard.indexOf(':', newLine);
            if (colIndex == -1) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("Contact", "[parseVCard] the newLine : is not found ");
                }
                break;
            }
            // For "\r\nTEL;CELL:123\r\n", field is "TEL;CELL:", with the colon kept, and value is
            // "123". newLine then moves to the CRLF after the value, ready for the next line.
            // Every line must end in CRLF; a final line without one is dropped by the break below.
            String field = vcard.substring(newLine + 2, colIndex + 1);
            newLine = vcard.indexOf("\r\n", colIndex + 1);
            if (newLine == -1) {
                break;
            }
            String value = vcard.substring(colIndex + 1, newLine);
            // The field must be exactly "END:", so the value after it is not checked and parsing
            // ends there.
            if ("END:".equals(field)) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("Contact", "[parseVCard]  end the parse ");
                }
                break;
            }
            // phoneSplit holds the ';'-separated parts of whichever structured field matched.
            String[] phoneSplit;
            // Name parts come in the order prefix, family, middle, given, nickname. partAt turns
            // missing trailing parts into empty strings, so "A;B" gives prefix A, family B and
            // three empty parts. The quoted-printable form is decoded before it is split.
            if ("N:".equals(field)) {
                phoneSplit = StringUtil.split(value, ";");
                cf.setPrefix(partAt(phoneSplit, 0));
                cf.setFamilyName(partAt(phoneSplit, 1));
                cf.setMiddleName(partAt(phoneSplit, 2));
                cf.setGivenName(partAt(phoneSplit, 3));
                cf.setNickname(partAt(phoneSplit, 4));
            } else if ("N;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                phoneSplit = StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";");
                cf.setPrefix(partAt(phoneSplit, 0));
                cf.setFamilyName(partAt(phoneSplit, 1));
                cf.setMiddleName(partAt(phoneSplit, 2));
                cf.setGivenName(partAt(phoneSplit, 3));
                cf.setNickname(partAt(phoneSplit, 4));
            } else if ("X-PHONETIC;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                // Phonetic parts come as middle;family;given, the same order in which buildVCard
                // writes them.
                phoneSplit = StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";");
                cf.setPhoneticMiddle(partAt(phoneSplit, 0));
                cf.setPhoneticFamily(partAt(phoneSplit, 1));
                cf.setPhoneticGiven(partAt(phoneSplit, 2));
            } else {
                // X-NICKNAME feeds setSortKey, matching how fillContactDetails reads the nickname
                // MIME type.
                if ("X-NICKNAME:".equals(field)) {
                    cf.setSortKey(value);
                } else {
                    if ("X-NICKNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                        cf.setSortKey(QuotedPrintableCodec.decodeQuotedPrintable(value));
                    }
                }
            }
            // Email headers: INTERNET and HOME are checked first and clear isPhoneLine, used here
            // as a "not yet handled" flag. The second chain, for WORK, plain EMAIL and the
            // labelled forms, runs only when none of them matched.
            if ("EMAIL;INTERNET:".equals(field)) {
                isPhoneLine = false;
                cf.setInternetEmail(value);
            } else if ("EMAIL;INTERNET;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setInternetEmail(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("EMAIL;HOME:".equals(field)) {
                isPhoneLine = false;
                cf.setHomeEmail(value);
            } else if ("EMAIL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setHomeEmail(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            if (isPhoneLine) {
                if ("EMAIL;WORK:".equals(field)) {
                    cf.setWorkEmail(value);
                } else if ("EMAIL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setWorkEmail(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("EMAIL:".equals(field)) {
                    cf.setEmail(value);
                } else if ("EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setEmail(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if (field.startsWith("EMAIL;X-")) {
                    int index = field.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
                    if (index > 8) {
                        String label = field.substring(8, index - 1);
                        String email;
                        try {
                            if (label != null) {
                                label = StringUtil.decodeLabel(label);
                            }
                            email = QuotedPrintableCodec.decodeQuotedPrintable(value);
                        } catch (Exception e) {
                            if (HiSyncLog.isLoggable(Log.WARN)) {
                                HiSyncLog.warn("Contact", "x-label decode error");
                            }
                            email = value;
                        }
                        if (label == null) {
                            label = email;
                        }
                        cf.addLabeledEmail(label, email);
                    }
                }
            }
            // handleTelLine handles the TEL forms with a fixed meaning and the labelled TEL;X-
            // lines, and returns true only when none of them matched. Only then are the remaining
            // typed TEL headers tried. A TEL header with any other parameter order is ignored.
            if (handleTelLine(cf, field, value)) {
                if ("TEL;WORK:".equals(field)) {
                    cf.setWorkPhone(value);
                } else if ("TEL;HOME:".equals(field)) {
                    cf.setHomePhone(value);
                } else if ("TEL;CELL:".equals(field)) {
                    cf.setCellPhone(value);
                } else if ("TEL;CELL;WORK:".equals(field)) {
                    cf.setCellWorkPhone(value);
                } else if ("TEL;CELL;HOME:".equals(field)) {
                    cf.setCellHomePhone(value);
                } else if ("TEL;FAX:".equals(field)) {
                    cf.setFaxPhone(value);
                } else if ("TEL;FAX;WORK:".equals(field)) {
                    cf.setFaxWorkPhone(value);
                } else if ("TEL;FAX;HOME:".equals(field)) {
                    cf.setFaxHomePhone(value);
                } else if ("TEL;PAGER:".equals(field)) {
                    cf.setPagerPhone(value);
                }
            }
            if ("ADR;HOME:".equals(field)) {
                // Addresses keep all their ';'-separated parts as an array. The quoted-printable
                // forms are decoded as a whole first and then split on ';'.
                cf.setHomeAddress(StringUtil.split(value, ";"));
            } else if ("ADR;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setHomeAddress(StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";"));
            } else if ("ADR;WORK:".equals(field)) {
                cf.setWorkAddress(StringUtil.split(value, ";"));
            } else if ("ADR;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setWorkAddress(StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";"));
            } else if ("ADR:".equals(field)) {
                cf.setOtherAddress(StringUtil.split(value, ";"));
            } else if ("ADR;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setOtherAddress(StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";"));
            } else if (field.startsWith("ADR;X-")) {
                int index = field.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
                if (index > 6) {
                    String label = field.substring(6, index - 1);
                    String address;
                    try {
                        if (label != null) {
                            label = StringUtil.decodeLabel(label);
                        }
                        address = QuotedPrintableCodec.decodeQuotedPrintable(value);
                    } catch (Exception e) {
                        if (HiSyncLog.isLoggable(Log.WARN)) {
                            HiSyncLog.warn("Contact", "x-label decode error");
                        }
                        address = value;
                    }
                    if (label == null) {
                        label = address;
                    }
                    cf.addLabeledAddress(label, StringUtil.split(address, ";"));
                }
            }
            // Only the first ';'-separated part of ORG is kept as the organization, and any parts
            // after it are discarded.
            if ("ORG:".equals(field)) {
                cf.setOrganization(partAt(StringUtil.split(value, ";"), 0));
            } else if ("ORG;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setOrganization(partAt(StringUtil.split(QuotedPrintableCodec.decodeQuotedPrintable(value), ";"), 0));
            }
            if ("TITLE:".equals(field)) {
                cf.setTitle(value);
            } else if ("TITLE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setTitle(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            if ("NOTE:".equals(field)) {
                cf.setNote(value);
            } else if ("NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setNote(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            // Each URL header maps to one bucket: plain URL to setUrl, and HOME and WORK to their
            // own setters, each with a raw and a quoted-printable form.
            if ("URL:".equals(field)) {
                cf.setUrl(value);
            } else if ("URL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setUrl(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("URL;HOME:".equals(field)) {
                cf.setHomeUrl(value);
            } else if ("URL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setHomeUrl(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("URL;WORK:".equals(field)) {
                cf.setWorkUrl(value);
            } else if ("URL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                cf.setWorkUrl(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            // isPhoneLine is reset and reused as the "not yet handled" flag for the IM headers,
            // which splits them into two chains.
            isPhoneLine = true;
            if ("X-AIM:".equals(field)) {
                isPhoneLine = false;
                cf.setAimIm(value);
            } else if ("X-AIM;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setAimIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-ICQ:".equals(field)) {
                isPhoneLine = false;
                cf.setIcqIm(value);
            } else if ("X-ICQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setIcqIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-JABBER:".equals(field)) {
                isPhoneLine = false;
                cf.setJabberIm(value);
            } else if ("X-JABBER;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setJabberIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-MSN:".equals(field)) {
                isPhoneLine = false;
                cf.setMsnIm(value);
            } else if ("X-MSN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setMsnIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-YAHOO:".equals(field)) {
                isPhoneLine = false;
                cf.setYahooIm(value);
            } else if ("X-YAHOO;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.setYahooIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            if (isPhoneLine) {
                if ("X-QQ:".equals(field)) {
                    cf.setQqIm(value);
                } else if ("X-QQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setQqIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-SKYPE-USERNAME:".equals(field)) {
                    cf.setSkypeIm(value);
                } else if ("X-SKYPE-USERNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setSkypeIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-GOOGLE-TALK:".equals(field)) {
                    cf.setGoogleTalkIm(value);
                } else if ("X-GOOGLE-TALK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setGoogleTalkIm(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if (field.startsWith("X-CUSTOM-IM;X-")) {
                    int index = field.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
                    if (index > 14) {
                        String label = field.substring(14, index - 1);
                        String account;
                        try {
                            if (label != null) {
                                label = StringUtil.decodeLabel(label);
                            }
                            account = QuotedPrintableCodec.decodeQuotedPrintable(value);
                        } catch (Exception e) {
                            if (HiSyncLog.isLoggable(Log.WARN)) {
                                HiSyncLog.warn("Contact", "x-label decode error");
                            }
                            account = value;
                        }
                        if (label == null) {
                            label = account;
                        }
                        cf.addLabeledIm(label, account);
                    }
                }
            }
            // BDAY: is read raw. The other event headers set the birthday, the revision or a
            // custom-event list. X-BDAY-LUNAR is passed through the quoted-printable decoder and
            // stored with setRevision.
            if ("BDAY:".equals(field)) {
                cf.setBirthday(value);
            } else {
                if ("BDAY;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.setBirthday(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-BDAY-LUNAR:".equals(field)) {
                    cf.setRevision(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-CUSTOM-EVENT-1:".equals(field)) {
                    cf.setCustomEvent1(value);
                } else if ("X-CUSTOM-EVENT-2:".equals(field)) {
                    cf.setCustomEvent2(value);
                } else if (field.startsWith("X-CUSTOM-EVENT-0;X-")) {
                    // In a labelled event, the label is everything between the 19-character
                    // "X-CUSTOM-EVENT-0;X-" prefix and the trailing colon, and the value is stored
                    // raw. If the label fails to decode, it is kept in its encoded form.
                    String label = field.substring(19, field.length() - 1);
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
                    cf.addLabeledEvent(label, value);
                }
            }
            if ("PHOTO;ENCODING=BASE64:".equals(field)) {
                // The photo arrives base64-encoded and is stored decoded, as the record's hash
                // bytes.
                cf.setHash(Base64Coder.decode(value));
            } else if ("UID:".equals(field)) {
                cf.setUid(value);
                // A UID that is empty or longer than 64 characters is replaced by a fresh
                // generateUuid value, so any UID line seen leaves a UID of at most 64 characters.
                if (StringUtil.isEmpty(value) || value.length() > 64) {
                    cf.setUid(generateUuid());
                }
            }
            isPhoneLine = true;
            // Relation headers 1 to 9 form the first chain; 10 to 14 and the labelled form make up
            // the second. Every relation value is decoded as quoted-printable.
            if ("X-CUSTOM-RELATION-1;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation1(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-2;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation2(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-3;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation3(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-4;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation4(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-5;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation5(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-6;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation6(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-7;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation7(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-8;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation8(QuotedPrintableCodec.decodeQuotedPrintable(value));
            } else if ("X-CUSTOM-RELATION-9;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                isPhoneLine = false;
                cf.addRelation9(QuotedPrintableCodec.decodeQuotedPrintable(value));
            }
            if (isPhoneLine) {
                if ("X-CUSTOM-RELATION-10;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.addRelation10(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-CUSTOM-RELATION-11;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.addRelation11(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-CUSTOM-RELATION-12;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.addRelation12(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-CUSTOM-RELATION-13;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.addRelation13(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if ("X-CUSTOM-RELATION-14;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:".equals(field)) {
                    cf.addRelation14(QuotedPrintableCodec.decodeQuotedPrintable(value));
                } else if (field.startsWith("X-CUSTOM-RELATION-0;X-")) {
                    // In a labelled relation, the label follows the 22-character
                    // "X-CUSTOM-RELATION-0;X-" prefix and ends at the ';' before the encoding
                    // parameter.
                    int index = field.indexOf("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
                    if (index > 22) {
                        String label = field.substring(22, index - 1);
                        String relation;
                        try {
                            if (label != null) {
                                label = StringUtil.decodeLabel(label);
                            }
                            relation = QuotedPrintableCodec.decodeQuotedPrintable(value);
                        } catch (Exception e) {
                            if (HiSyncLog.isLoggable(Log.WARN)) {
                                HiSyncLog.warn("Contact", "x-label decode error");
                            }
                            relation = value;
                        }
                        if (label == null) {
                            label = relation;
                        }
                        cf.addLabeledRelation(label, relation);
                    }
                }
            }
            // X-CUSTOM-PARAM carries "source;target", the pair that buildVCard writes. "3;5" sets
            // source version 3 and target version 5. A non-numeric part throws
            // NumberFormatException, which is logged. If the second part fails, the source version
            // set from the first part stays.
            if ("X-CUSTOM-PARAM:".equals(field) && !TextUtils.isEmpty(value)) {
                String[] param = value.split(";");
                try {
                    if (!(param == null || param.length <= 0 || TextUtils.isEmpty(param[0]))) {
                        cf.setSourceVersion(Integer.valueOf(param[0]).intValue());
                    }
                    if (!(param == null || param.length <= 1 || TextUtils.isEmpty(param[1]))) {
                        cf.setTargetVersion(Integer.valueOf(param[1]).intValue());
                    }
                } catch (NumberFormatException e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("Contact", "x-custom-param parse error");
                    }
                }
            }
        }
        return cf;
    }

    /**
     * Returns the part at index, or an empty string when the array is null or too short, so short
     * vCard values never index past the end.
     */
    private static String partAt(String[] parts, int index) {
        return (parts != null && index < parts.length) ? parts[index] : "";
    }

    /**
     * Handles the TEL lines with a fixed meaning; returns true when the line was not one of them.
     */
    private static boolean handleTelLine(ContactRecord cf, String field, String value) {
        boolean isPhoneLine = true;
        if ("TEL;PREF:".equals(field)) {
            isPhoneLine = false;
            cf.setPrefPhone(value);
        } else if ("TEL;MSG:".equals(field)) {
            isPhoneLine = false;
            cf.setMsgPhone(value);
        } else if ("TEL;WORK;PREF:".equals(field) || "TEL;PREF;WORK:".equals(field)) {
            isPhoneLine = false;
            cf.setPrefWorkPhone(value);
        } else if ("TEL:".equals(field) || "TEL;VOICE:".equals(field)) {
            // Plain TEL: and TEL;VOICE: both go to addPhoneticName, and buildVCard writes that
            // list back as TEL;VOICE:.
            isPhoneLine = false;
            cf.addPhoneticName(value);
        } else if (field.startsWith("TEL;X-")) {
            // The label sits between the 6-character "TEL;X-" prefix and the trailing colon, so
            // "TEL;X-abc:" gives "abc". If decoding fails, the encoded label is kept.
            String label = field.substring(6, field.length() - 1);
            if (label != null) {
                try {
                    label = StringUtil.decodeLabel(label);
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("Contact", "x-label decode error");
                    }
                }
            }
            cf.addLabeledPhone(label == null ? value : label, value);
            isPhoneLine = false;
        }
        return isPhoneLine;
    }

    /**
     * Labelled phones come first, sorted by StringArrayComparator and written with the "X-"
     * prefix and an encoded label. Entries with an empty label are skipped.
     */
    private static void appendPhones(ContactRecord cf, StringBuffer vcard) {
        ArrayList<String[]> customPhones = cf.getCustomPhones();
        if (customPhones != null && customPhones.size() > 0) {
            // Sorting changes the order of the list it is given and fixes the output order, so the
            // same set of labelled phones yields the same lines in the same order.
            Collections.sort(customPhones, new StringArrayComparator());
            Iterator<String[]> it = customPhones.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String[] params = it.next();
                String label = params[0];
                String phone = params[1];
                if (!TextUtils.isEmpty(label)) {
                    appendLine(vcard, "TEL;X-" + StringUtil.encodeLabel(label) + ":", phone);
                }
            }
        }
        // Typed phones follow the labelled ones in a fixed header order. Each list is sorted by
        // appendLines, and empty values are skipped by appendLine.
        appendLines(vcard, "TEL;CELL:", cf.getCellPhones());
        appendLines(vcard, "TEL;CELL;HOME:", cf.getCellHomePhones());
        appendLines(vcard, "TEL;CELL;WORK:", cf.getCellWorkPhones());
        appendLines(vcard, "TEL;HOME:", cf.getHomePhones());
        appendLines(vcard, "TEL;WORK:", cf.getWorkPhones());
        appendLines(vcard, "TEL;PREF:", cf.getPrefPhones());
        appendLines(vcard, "TEL;VOICE:", cf.getPhoneticNames());
        appendLines(vcard, "TEL;WORK;PREF:", cf.getPrefWorkPhones());
        appendLines(vcard, "TEL;MSG:", cf.getMsgPhones());
        appendLines(vcard, "TEL;FAX:", cf.getFaxPhones());
        appendLines(vcard, "TEL;FAX;HOME:", cf.getFaxHomePhones());
        appendLines(vcard, "TEL;PAGER:", cf.getPagerPhones());
        appendLines(vcard, "TEL;FAX;WORK:", cf.getFaxWorkPhones());
    }

    /**
     * Sorts the list in place, then writes one line per value. A null or empty list writes
     * nothing, and appendLine drops empty values.
     */
    private static void appendLines(StringBuffer vcard, String header, ArrayList<String> values) {
        if (values != null && values.size() > 0) {
            Collections.sort(values);
            for (String value : values) {
                appendLine(vcard, header, value);
            }
        }
    }

    /**
     * Same as appendLines, except that each value is quoted-printable encoded before appendLine
     * checks it for emptiness.
     */
    private static void appendEncodedLines(StringBuffer vcard, String header, ArrayList<String> values) {
        if (values != null && values.size() > 0) {
            Collections.sort(values);
            for (String value : values) {
                appendLine(vcard, header, QuotedPrintableCodec.encodeQuotedPrintable(value));
            }
        }
    }

    private static void appendEmails(ContactRecord cf, StringBuffer vcard) {
        // Four typed lists are written in a fixed order, each sorted and quoted-printable encoded;
        // the labelled ones follow.
        appendEncodedLines(vcard, "EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getInternetEmails());
        appendEncodedLines(vcard, "EMAIL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getHomeEmails());
        appendEncodedLines(vcard, "EMAIL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getWorkEmails());
        appendEncodedLines(vcard, "EMAIL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getEmails());
        ArrayList<String[]> customEmails = cf.getCustomEmails();
        if (customEmails != null && customEmails.size() > 0) {
            // Labelled emails are sorted with StringArrayComparator. Each line carries the encoded
            // label plus the encoding parameter that parseVCard needs to find where the label
            // ends. joinFields with a single element simply encodes the address.
            Collections.sort(customEmails, new StringArrayComparator());
            Iterator<String[]> it = customEmails.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String[] params = it.next();
                String label = params[0];
                String email = params[1];
                if (!TextUtils.isEmpty(label)) {
                    appendLine(vcard, "EMAIL;X-" + StringUtil.encodeLabel(label) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinFields(new String[]{email}));
                }
            }
        }
    }

    /**
     * Addresses are written in list order, without sorting. An address whose parts are all empty
     * is skipped; the rest are joined with joinFields.
     */
    private static void appendEncodedAddressLines(StringBuffer vcard, String header, ArrayList<String[]> addresses) {
        if (addresses != null && addresses.size() > 0) {
            for (String[] address : addresses) {
                if (!isAllEmpty(address)) {
                    appendLine(vcard, header, joinFields(address));
                }
            }
        }
    }

    private static void appendAddresses(ContactRecord cf, StringBuffer vcard) {
        appendEncodedAddressLines(vcard, "ADR;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getHomeAddresses());
        appendEncodedAddressLines(vcard, "ADR;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getWorkAddresses());
        appendEncodedAddressLines(vcard, "ADR;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getOtherAddresses());
        // Each map in the list pairs labels with address arrays. A pair is written only when the
        // label and at least one part are non-empty. Within one map, the map's iteration order
        // decides the line order.
        ArrayList<Map<String, String[]>> customAddresses = cf.getCustomAddresses();
        if (customAddresses != null && customAddresses.size() > 0) {
            Iterator<Map<String, String[]>> it = customAddresses.iterator();
            while (it.hasNext()) {
                for (Entry<String, String[]> entry : it.next().entrySet()) {
                    String[] project = entry.getValue();
                    if (!(isAllEmpty(project) || isAllEmpty(new String[]{entry.getKey()}))) {
                        appendLine(vcard, "ADR;X-" + StringUtil.encodeLabel(entry.getKey()) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinFields(project));
                    }
                }
            }
        }
    }

    /**
     * Sorts the accounts in place and writes each one quoted-printable encoded; empty results are
     * dropped by appendLine.
     */
    private static void appendEncodedImLines(StringBuffer vcard, String header, ArrayList<String> imAccounts) {
        if (imAccounts != null && imAccounts.size() > 0) {
            Collections.sort(imAccounts);
            for (String value : imAccounts) {
                appendLine(vcard, header, QuotedPrintableCodec.encodeQuotedPrintable(value));
            }
        }
    }

    private static void appendImFields(ContactRecord cf, StringBuffer vcard) {
        // Eight typed IM lists are written in a fixed order, then the labelled ones, sorted by
        // StringArrayComparator, under X-CUSTOM-IM;X- with the encoded label.
        appendEncodedImLines(vcard, "X-AIM;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getAimIms());
        appendEncodedImLines(vcard, "X-ICQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getIcqIms());
        appendEncodedImLines(vcard, "X-JABBER;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getJabberIms());
        appendEncodedImLines(vcard, "X-MSN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getMsnIms());
        appendEncodedImLines(vcard, "X-YAHOO;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getYahooIms());
        appendEncodedImLines(vcard, "X-QQ;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getQqIms());
        appendEncodedImLines(vcard, "X-SKYPE-USERNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getSkypeIms());
        appendEncodedImLines(vcard, "X-GOOGLE-TALK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", cf.getGoogleTalkIms());
        ArrayList<String[]> customIms = cf.getCustomIms();
        if (customIms != null && customIms.size() > 0) {
            Collections.sort(customIms, new StringArrayComparator());
            Iterator<String[]> it = customIms.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String[] params = it.next();
                String label = params[0];
                String account = params[1];
                if (!TextUtils.isEmpty(label)) {
                    appendLine(vcard, "X-CUSTOM-IM;X-" + StringUtil.encodeLabel(label) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", joinFields(new String[]{account}));
                }
            }
        }
    }

    private static void appendUrls(ContactRecord cf, StringBuffer vcard) {
        // There are three URL buckets, each sorted in place and written quoted-printable encoded,
        // under the headers that parseVCard decodes.
        ArrayList<String> urls = cf.getUrls();
        if (urls != null && urls.size() > 0) {
            Collections.sort(urls);
            for (String url : urls) {
                appendLine(vcard, "URL;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(url));
            }
        }
        ArrayList<String> homeUrls = cf.getHomeUrls();
        if (homeUrls != null && homeUrls.size() > 0) {
            Collections.sort(homeUrls);
            for (String homeUrl : homeUrls) {
                appendLine(vcard, "URL;HOME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(homeUrl));
            }
        }
        ArrayList<String> workUrls = cf.getWorkUrls();
        if (workUrls != null && workUrls.size() > 0) {
            Collections.sort(workUrls);
            for (String workUrl : workUrls) {
                appendLine(vcard, "URL;WORK;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(workUrl));
            }
        }
    }

    private static void appendEventFields(ContactRecord cf, StringBuffer vcard) {
        // Birthday and revision are written raw, as are both custom-event lists, each sorted.
        // Labelled events keep their list order and carry no encoding parameter; parseVCard reads
        // their label up to the trailing colon.
        appendLine(vcard, "BDAY:", cf.getBirthday());
        appendLine(vcard, "X-BDAY-LUNAR:", cf.getRevision());
        ArrayList<String> values = cf.getCustomEvents1();
        if (values != null && values.size() > 0) {
            Collections.sort(values);
            for (String value : values) {
                appendLine(vcard, "X-CUSTOM-EVENT-1:", value);
            }
        }
        values = cf.getCustomEvents2();
        if (values != null && values.size() > 0) {
            Collections.sort(values);
            for (String value2 : values) {
                appendLine(vcard, "X-CUSTOM-EVENT-2:", value2);
            }
        }
        ArrayList<String[]> customEvents = cf.getCustomEventsLabeled();
        if (customEvents != null && customEvents.size() > 0) {
            Iterator<String[]> it = customEvents.iterator();
            while (it.hasNext()) {
                String[] params = it.next();
                String label = params[0];
                String event = params[1];
                if (!TextUtils.isEmpty(label)) {
                    appendLine(vcard, "X-CUSTOM-EVENT-0;X-" + StringUtil.encodeLabel(label) + ":", event);
                }
            }
        }
    }

    /**
     * Renders the record as a vCard 2.1 string with CRLF line ends. Sections come in a fixed
     * order: names, phonetic names, phones, emails, addresses, organization and title, IMs, note,
     * sort key, URLs, events, relations, versions, UID and photo. Apart from the fixed BEGIN,
     * VERSION and END lines and the N and X-PHONETIC lines, every line goes through appendLine,
     * which leaves out empty values.
     */
    public static String buildVCard(ContactRecord cf) {
        StringBuffer vcard = new StringBuffer(2048);
        vcard.append("BEGIN:VCARD\r\n");
        vcard.append("VERSION:2.1\r\n");
        // Each name part is encoded only when non-empty. Prefix and family are also kept
        // unencoded, for the combined FN value below.
        String fPrefix = StringUtil.isEmpty(cf.getPrefix()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getPrefix());
        String prefix = StringUtil.isEmpty(cf.getPrefix()) ? "" : cf.getPrefix();
        String family = StringUtil.isEmpty(cf.getFamilyName()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getFamilyName());
        String familyNoQuote = StringUtil.isEmpty(cf.getFamilyName()) ? "" : cf.getFamilyName();
        String fMidName = StringUtil.isEmpty(cf.getMiddleName()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getMiddleName());
        String fGivenName = StringUtil.isEmpty(cf.getGivenName()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getGivenName());
        String fNickname = StringUtil.isEmpty(cf.getNickname()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getNickname());
        // N is written only if at least one of its five parts is non-empty, and then always with
        // all five slots, so empty parts show up as adjacent semicolons.
        if (!(StringUtil.isEmpty(fPrefix) && StringUtil.isEmpty(family) && StringUtil.isEmpty(fMidName) && StringUtil.isEmpty(fGivenName) && StringUtil.isEmpty(fNickname))) {
            vcard.append("N;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:").append(fPrefix).append(";").append(family).append(";").append(fMidName).append(";").append(fGivenName).append(";").append(fNickname).append("\r\n");
            // FN is chosen as follows: with no prefix, the family name; with a prefix but no
            // family name, the prefix; with both, family, a space and prefix, encoded together.
            // Prefix "A" and family "B" give the encoding of "B A".
            if (StringUtil.isEmpty(fPrefix)) {
                appendLine(vcard, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", family);
            } else if (StringUtil.isEmpty(family)) {
                appendLine(vcard, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", fPrefix);
            } else {
                appendLine(vcard, "FN;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(familyNoQuote + " " + prefix));
            }
        }
        String phoneticFamily = StringUtil.isEmpty(cf.getPhoneticFamily()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getPhoneticFamily());
        String phoneticGiven = StringUtil.isEmpty(cf.getPhoneticGiven()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getPhoneticGiven());
        String phoneticMiddle = StringUtil.isEmpty(cf.getPhoneticMiddle()) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(cf.getPhoneticMiddle());
        // The phonetic line is written as middle;family;given, which parseVCard reads back as
        // parts 0, 1 and 2.
        if (!(StringUtil.isEmpty(phoneticFamily) && StringUtil.isEmpty(phoneticGiven) && StringUtil.isEmpty(phoneticMiddle))) {
            vcard.append("X-PHONETIC;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:").append(phoneticMiddle).append(";").append(phoneticFamily).append(";").append(phoneticGiven).append("\r\n");
        }
        // Phones, emails and addresses are appended by helpers in that order, and each helper
        // writes nothing for a null or empty list.
        appendPhones(cf, vcard);
        appendEmails(cf, vcard);
        appendAddresses(cf, vcard);
        if (!StringUtil.isEmpty(cf.getOrganization())) {
            appendLine(vcard, "ORG;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(cf.getOrganization()));
        }
        // Title, note and the sort key are encoded without a guard and then filtered by
        // appendLine's emptiness check.
        appendLine(vcard, "TITLE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(cf.getTitle()));
        appendImFields(cf, vcard);
        appendLine(vcard, "NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(cf.getNote()));
        appendLine(vcard, "X-NICKNAME;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(cf.getSortKey()));
        appendUrls(cf, vcard);
        appendEventFields(cf, vcard);
        appendRelations(cf, vcard);
        // The version pair is written on every call. An int never turns into an empty string, so a
        // record with both versions at 0 yields "X-CUSTOM-PARAM:0;0".
        appendLine(vcard, "X-CUSTOM-PARAM:", String.valueOf(cf.getSourceVersion()) + ";" + String.valueOf(cf.getTargetVersion()));
        // The UID is written raw and skipped when empty.
        appendLine(vcard, "UID:", cf.getUid());
        if (cf.getHash() != null) {
            // The photo hash is base64-encoded and turned into text with the platform's default
            // charset.
            appendLine(vcard, "PHOTO;ENCODING=BASE64:", new String(Base64Coder.encode(cf.getHash()), Charset.defaultCharset()));
        }
        vcard.append("END:VCARD\r\n");
        return vcard.toString();
    }

    private static void appendRelations(ContactRecord aContactRecord, StringBuffer aVCardBuffer) {
        // The fourteen numbered relation lists are written in order 1 to 14, each sorted and
        // encoded, under X-CUSTOM-RELATION-n headers that parseVCard maps back to addRelation1
        // through addRelation14.
        ArrayList<String> lRelationList1 = aContactRecord.getRelations1();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-1;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations2();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-2;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations3();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-3;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations4();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-4;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations5();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-5;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations6();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-6;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations7();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-7;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations8();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-8;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations9();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-9;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations10();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-10;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations11();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-11;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations12();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-12;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations13();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-13;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        lRelationList1 = aContactRecord.getRelations14();
        appendEncodedRelationLines(lRelationList1, aVCardBuffer, "X-CUSTOM-RELATION-14;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:");
        ArrayList<String[]> lLabeledRelations = aContactRecord.getCustomRelations();
        // Labelled relations keep their list order, unlike the numbered lists above, and carry the
        // encoded label in the header.
        if (lLabeledRelations != null && lLabeledRelations.size() > 0) {
            for (String[] lRelation : lLabeledRelations) {
                String lRelationLabel = lRelation[0];
                String lRelationValue = lRelation[1];
                if (!TextUtils.isEmpty(lRelationLabel)) {
                    appendLine(aVCardBuffer, "X-CUSTOM-RELATION-0;X-" + StringUtil.encodeLabel(lRelationLabel) + ";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:", QuotedPrintableCodec.encodeQuotedPrintable(lRelationValue));
                }
            }
        }
    }

    /**
     * Sorts the list in place and writes each relation quoted-printable encoded; empty results are
     * dropped by appendLine.
     */
    private static void appendEncodedRelationLines(ArrayList<String> relationValues, StringBuffer vcard, String header) {
        if (relationValues != null && relationValues.size() > 0) {
            Collections.sort(relationValues);
            for (String value : relationValues) {
                appendLine(vcard, header, QuotedPrintableCodec.encodeQuotedPrintable(value));
            }
        }
    }

    /**
     * This is the single emptiness check for vCard output: a null or empty value writes nothing,
     * not even the header.
     */
    private static void appendLine(StringBuffer vcard, String header, String field) {
        if (!StringUtil.isEmpty(field)) {
            vcard.append(header).append(field).append("\r\n");
        }
    }

    /**
     * Reads the seven address columns into fixed slots, in the order data5, data6, data4, data7,
     * data8, data9, data10, with nulls turned into empty strings. The insert and update builders
     * write the slots back to the same columns. Type 1 is home, 2 work and 3 other. Type 0 uses
     * the data3 label, or falls back to home when there is none. Any other type is dropped.
     */
    private static void fillPostalAddress(Cursor cursor, ContactRecord cf) {
        int[] idx = new int[7];
        String[] postalAddress = new String[7];
        idx[6] = cursor.getColumnIndex("data10");
        idx[5] = cursor.getColumnIndex("data9");
        idx[4] = cursor.getColumnIndex("data8");
        idx[3] = cursor.getColumnIndex("data7");
        idx[2] = cursor.getColumnIndex("data4");
        idx[1] = cursor.getColumnIndex("data6");
        idx[0] = cursor.getColumnIndex("data5");
        int tIdx = cursor.getColumnIndex("data2");
        int type = cursor.getInt(tIdx);
        for (int i = 0; i < 7; i++) {
            // Every slot ends up non-null, so later isAllEmpty and joinFields calls can treat the
            // array uniformly.
            String data = cursor.getString(idx[i]) == null ? "" : cursor.getString(idx[i]);
            postalAddress[i] = data;
        }
        if (type == 1) {
            cf.setHomeAddress(postalAddress);
        } else if (type == 2) {
            cf.setWorkAddress(postalAddress);
        } else if (type == 3) {
            cf.setOtherAddress(postalAddress);
        } else if (type == 0) {
            String labelP = cursor.getString(cursor.getColumnIndex("data3"));
            if (TextUtils.isEmpty(labelP)) {
                cf.setHomeAddress(postalAddress);
            } else {
                cf.addLabeledAddress(labelP, postalAddress);
            }
        }
    }

    /**
     * Appends the operations that create one raw contact and its data rows, and returns the index
     * of the raw-contact insert within opers. Every data insert uses withValueBackReference on
     * that index, so the new raw contact's id is filled in when the whole list is applied as one
     * batch. Several contacts can share one list, each with its own index. Data rows are added
     * only for non-empty values.
     */
    public static int buildInsertOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf) {
        // The raw-contact insert is appended at this position, so the list's size before the
        // insert is its index. With 10 operations already queued, the raw contact becomes
        // operation 10 and every data row below refers back to 10.
        int rawId = opers.size();
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Contact", "[operationContactAdd] ContentProviderOperation size : " + rawId);
        }
        String uid = cf.getUid();
        // A missing UID is stored as an empty string rather than left out.
        if (StringUtil.isEmpty(uid)) {
            uid = "";
        }
        // sync1 gets the UID, starred gets the source version and the syncColumn column gets the
        // target version. Account name and type come from PhoneNames.
        opers.add(ContentProviderOperation.newInsert(RAW_CONTACT_URI).withValue("sync1", uid).withValue("account_name", PhoneNames.getDefaultName()).withValue("account_type", PhoneNames.getPackageName()).withValue("starred", Integer.valueOf(cf.getSourceVersion())).withValue(syncColumn, Integer.valueOf(cf.getTargetVersion())).build());
        String nicknameName = "data6";
        String phoneticFamilyName = "data7";
        String phoneticGivenName = "data8";
        String phoneticMiddleName = "data9";
        // Each name value is null-safe and lines up with mName: prefix to data3, family to data2,
        // middle to data5, given to data4, nickname to data6, phonetic family to data7, phonetic
        // given to data8 and phonetic middle to data9.
        String[] values = new String[]{cf.getPrefix() == null ? "" : cf.getPrefix(), cf.getFamilyName() == null ? "" : cf.getFamilyName(), cf.getMiddleName() == null ? "" : cf.getMiddleName(), cf.getGivenName() == null ? "" : cf.getGivenName(), cf.getNickname() == null ? "" : cf.getNickname(), cf.getPhoneticFamily() == null ? "" : cf.getPhoneticFamily(), cf.getPhoneticGiven() == null ? "" : cf.getPhoneticGiven(), cf.getPhoneticMiddle() == null ? "" : cf.getPhoneticMiddle()};
        String[] mName = new String[]{"data3", "data2", "data5", "data4", nicknameName, phoneticFamilyName, phoneticGivenName, phoneticMiddleName};
        // A name row is added only when at least one of the eight values is non-empty.
        if (!(isAllEmpty(values) || isAllEmpty(values))) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/name").withValue(mName[0], values[0]).withValue(mName[1], values[1]).withValue(mName[2], values[2]).withValue(mName[3], values[3]).withValue(mName[4], values[4]).withValue(mName[5], values[5]).withValue(mName[6], values[6]).withValue(mName[7], values[7]).build());
        }
        addPhoneOperations(opers, cf, rawId);
        // The sort key is stored as a nickname row in data1, the counterpart of setSortKey in
        // fillContactDetails.
        String nickname = cf.getSortKey();
        if (!(StringUtil.isEmpty(nickname) || StringUtil.isEmpty(nickname))) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/nickname").withValue("data1", nickname).build());
        }
        addEmailOperations(opers, cf, rawId);
        addPostalOperations(opers, cf, rawId);
        String organization = cf.getOrganization();
        // The organization row needs a non-empty organization; a title alone does not create one.
        // data2 is written as 1, with the title in data4.
        if (!StringUtil.isEmpty(organization)) {
            values = new String[]{organization, cf.getTitle()};
            if (!isAllEmpty(values)) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data2", Integer.valueOf(1)).withValue("data1", values[0]).withValue("data4", values[1]).build());
            }
        }
        String note = cf.getNote();
        if (!StringUtil.isEmpty(note)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/note").withValue("data1", note).build());
        }
        addWebsiteOperations(opers, cf, rawId);
        addImOperations(opers, cf, rawId);
        addEventOperations(opers, cf, rawId);
        addCustomRelationOperations(opers, cf, rawId);
        byte[] hash = cf.getHash();
        // The photo bytes go into data15 only when they are non-null and non-empty.
        if (hash != null && hash.length > 0) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", hash).build());
        }
        return rawId;
    }

    /**
     * The birthday is written as event type 3 and the revision as type 4, both in data1. The
     * custom-event lists use types 1 and 2, and labelled events use type 0 with the label in
     * data3. addEventOperation skips empty values.
     */
    private static void addEventOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, int rawId) {
        String birthday = cf.getBirthday();
        if (!StringUtil.isEmpty(birthday)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(3)).withValue("data1", birthday).build());
        }
        String revision = cf.getRevision();
        if (!StringUtil.isEmpty(revision)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(4)).withValue("data1", revision).build());
        }
        ArrayList<String> values = cf.getCustomEvents1();
        int i;
        String event;
        if (values != null && values.size() > 0) {
            for (i = 0; i < values.size(); i++) {
                event = values.get(i);
                addEventOperation(opers, event, 1, rawId, null);
            }
        }
        values = cf.getCustomEvents2();
        if (values != null && values.size() > 0) {
            for (i = 0; i < values.size(); i++) {
                event = values.get(i);
                addEventOperation(opers, event, 2, rawId, null);
            }
        }
        ArrayList<String[]> customEvents = cf.getCustomEventsLabeled();
        if (customEvents != null && customEvents.size() > 0) {
            for (i = 0; i < customEvents.size(); i++) {
                String[] labeled = customEvents.get(i);
                addEventOperation(opers, labeled[1], 0, rawId, labeled[0]);
            }
        }
    }

    /**
     * Writes IM rows: one per non-empty account, with data5 set to the protocol code and data2 set
     * to 1. A negative code writes nothing.
     */
    private static void addEmailValueOperations(ArrayList<ContentProviderOperation> operations, int imType, int rawId, ArrayList<String> accounts) {
        if (accounts != null && accounts.size() > 0) {
            for (String account : accounts) {
                if (!StringUtil.isEmpty(account) && imType >= 0) {
                    operations.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", account).withValue("data5", Integer.valueOf(imType)).withValue("data2", Integer.valueOf(1)).build());
                }
            }
        }
    }

    /**
     * The protocol codes match those that fillContactDetails reads from data5: 0, 6, 7, 1, 2, 4, 3
     * and 5 for the eight typed lists, and -1 with the label in data6 for custom ones. Custom rows
     * carry no data2 value.
     */
    private static void addImOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, int rawId) {
        addEmailValueOperations(opers, 0, rawId, cf.getAimIms());
        addEmailValueOperations(opers, 6, rawId, cf.getIcqIms());
        addEmailValueOperations(opers, 7, rawId, cf.getJabberIms());
        addEmailValueOperations(opers, 1, rawId, cf.getMsnIms());
        addEmailValueOperations(opers, 2, rawId, cf.getYahooIms());
        addEmailValueOperations(opers, 4, rawId, cf.getQqIms());
        addEmailValueOperations(opers, 3, rawId, cf.getSkypeIms());
        addEmailValueOperations(opers, 5, rawId, cf.getGoogleTalkIms());
        ArrayList<String[]> customIms = cf.getCustomIms();
        if (customIms != null && customIms.size() > 0) {
            for (int i = 0; i < customIms.size(); i++) {
                String[] params = customIms.get(i);
                String label = params[0];
                String account = params[1];
                if (!StringUtil.isEmpty(account)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", account).withValue("data5", Integer.valueOf(-1)).withValue("data6", label).build());
                }
            }
        }
    }

    /**
     * Writes one postal row per address that has at least one non-empty slot. Slots 0 to 6 go to
     * data5, data6, data4, data7, data8, data9 and data10, as fillPostalAddress reads them, so
     * each array needs at least seven slots.
     */
    private static void addPostalValueOperations(ArrayList<String[]> postalArray, int addressType, int rawId, ArrayList<ContentProviderOperation> opers) {
        if (postalArray != null && postalArray.size() > 0) {
            for (String[] postalAddress : postalArray) {
                if (!isAllEmpty(postalAddress)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", postalAddress[0]).withValue("data6", postalAddress[1]).withValue("data4", postalAddress[2]).withValue("data7", postalAddress[3]).withValue("data8", postalAddress[4]).withValue("data9", postalAddress[5]).withValue("data10", postalAddress[6]).withValue("data2", Integer.valueOf(addressType)).build());
                }
            }
        }
    }

    /**
     * The URL buckets are written as website types 7 for plain, 4 for home and 5 for work, which
     * fillContactDetails maps back to the same buckets.
     */
    private static void addWebsiteOperations(ArrayList<ContentProviderOperation> opers, ContactRecord aContactRecord, int lRawContactId) {
        ArrayList<String> lUrlList = aContactRecord.getUrls();
        if (lUrlList != null && lUrlList.size() > 0) {
            for (String lWebsite : lUrlList) {
                addWebsiteOperation(opers, 7, lWebsite, lRawContactId);
            }
        }
        ArrayList<String> lHomeUrlList = aContactRecord.getHomeUrls();
        if (lHomeUrlList != null && lHomeUrlList.size() > 0) {
            for (String lWebsite : lHomeUrlList) {
                addWebsiteOperation(opers, 4, lWebsite, lRawContactId);
            }
        }
        ArrayList<String> lWorkUrlList = aContactRecord.getWorkUrls();
        if (lWorkUrlList != null && lWorkUrlList.size() > 0) {
            for (String lWebsite : lWorkUrlList) {
                addWebsiteOperation(opers, 5, lWebsite, lRawContactId);
            }
        }
    }

    private static void addPostalOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, int rawId) {
        // Other, home and work addresses get types 3, 1 and 2. Labelled addresses follow as type 0
        // with the label in data3.
        addPostalValueOperations(cf.getOtherAddresses(), 3, rawId, opers);
        addPostalValueOperations(cf.getHomeAddresses(), 1, rawId, opers);
        addPostalValueOperations(cf.getWorkAddresses(), 2, rawId, opers);
        ArrayList<Map<String, String[]>> customAddresses = cf.getCustomAddresses();
        if (customAddresses != null && customAddresses.size() > 0) {
            Iterator<Map<String, String[]>> it = customAddresses.iterator();
            while (it.hasNext()) {
                for (Entry<String, String[]> entry : it.next().entrySet()) {
                    String[] project = entry.getValue();
                    // A labelled address is written only when its label and at least one of its
                    // slots are non-empty.
                    if (!(isAllEmpty(project) || isAllEmpty(new String[]{entry.getKey()}))) {
                        String label = entry.getKey();
                        String[] labelValues = entry.getValue();
                        if (!isAllEmpty(labelValues)) {
                            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", labelValues[0]).withValue("data6", labelValues[1]).withValue("data4", labelValues[2]).withValue("data7", labelValues[3]).withValue("data8", labelValues[4]).withValue("data9", labelValues[5]).withValue("data10", labelValues[6]).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one email row per non-empty address, with data2 set to the given type.
     */
    private static void addEmailTypeOperations(ArrayList<String> emailArray, int emailType, ArrayList<ContentProviderOperation> opers, int rawId) {
        if (emailArray != null && emailArray.size() > 0) {
            for (String emailValue : emailArray) {
                if (!StringUtil.isEmpty(emailValue)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", emailValue).withValue("data2", Integer.valueOf(emailType)).build());
                }
            }
        }
    }

    private static void addEmailOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, int rawId) {
        // Internet and plain emails are both written as type 3, home as 1 and work as 2. Labelled
        // ones are written as type 0 with the label in data3 and need a non-empty address.
        addEmailTypeOperations(cf.getInternetEmails(), 3, opers, rawId);
        addEmailTypeOperations(cf.getHomeEmails(), 1, opers, rawId);
        addEmailTypeOperations(cf.getWorkEmails(), 2, opers, rawId);
        addEmailTypeOperations(cf.getEmails(), 3, opers, rawId);
        ArrayList<String[]> customEmails = cf.getCustomEmails();
        if (customEmails != null && customEmails.size() > 0) {
            for (String[] params : customEmails) {
                String label = params[0];
                String address = params[1];
                if (!StringUtil.isEmpty(address)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", address).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                }
            }
        }
    }

    /**
     * Writes one phone row per non-empty number. A type of 0 writes nothing here; type 0 is
     * written only by the labelled branch of addPhoneOperations.
     */
    private static void addPhoneValueOperations(ArrayList<ContentProviderOperation> opers, int phoneType, int rawId, ArrayList<String> phoneNumber) {
        if (phoneNumber != null && phoneNumber.size() > 0) {
            for (String phone : phoneNumber) {
                if (!StringUtil.isEmpty(phone) && phoneType != 0) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phone).withValue("data2", Integer.valueOf(phoneType)).build());
                }
            }
        }
    }

    private static void addPhoneOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, int rawId) {
        // Type codes per bucket: pref 12, pager 6, phonetic names 7, msg 20, home 1, work 3,
        // pref-work 10, cell 2, cell-home 1, cell-work 17, fax 13, fax-home 5 and fax-work 4.
        // Labelled numbers follow as type 0 with the label in data3.
        addPhoneValueOperations(opers, 12, rawId, cf.getPrefPhones());
        addPhoneValueOperations(opers, 6, rawId, cf.getPagerPhones());
        addPhoneValueOperations(opers, 7, rawId, cf.getPhoneticNames());
        addPhoneValueOperations(opers, 20, rawId, cf.getMsgPhones());
        addPhoneValueOperations(opers, 1, rawId, cf.getHomePhones());
        addPhoneValueOperations(opers, 3, rawId, cf.getWorkPhones());
        addPhoneValueOperations(opers, 10, rawId, cf.getPrefWorkPhones());
        addPhoneValueOperations(opers, 2, rawId, cf.getCellPhones());
        addPhoneValueOperations(opers, 1, rawId, cf.getCellHomePhones());
        addPhoneValueOperations(opers, 17, rawId, cf.getCellWorkPhones());
        addPhoneValueOperations(opers, 13, rawId, cf.getFaxPhones());
        addPhoneValueOperations(opers, 5, rawId, cf.getFaxHomePhones());
        addPhoneValueOperations(opers, 4, rawId, cf.getFaxWorkPhones());
        ArrayList<String[]> customPhones = cf.getCustomPhones();
        if (customPhones != null && customPhones.size() > 0) {
            for (String[] params : customPhones) {
                String label = params[0];
                String phoneNumber = params[1];
                if (!StringUtil.isEmpty(phoneNumber)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phoneNumber).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                }
            }
        }
    }

    private static void addCustomRelationOperations(ArrayList<ContentProviderOperation> aOperations, ContactRecord aContactRecord, int lRawId) {
        // Relation lists 1 to 14 become relation types 1 to 14. Labelled relations follow as type
        // 0 with the label passed on to data3.
        addCustomRelationValues(aOperations, 1, lRawId, aContactRecord.getRelations1());
        addCustomRelationValues(aOperations, 2, lRawId, aContactRecord.getRelations2());
        addCustomRelationValues(aOperations, 3, lRawId, aContactRecord.getRelations3());
        addCustomRelationValues(aOperations, 4, lRawId, aContactRecord.getRelations4());
        addCustomRelationValues(aOperations, 5, lRawId, aContactRecord.getRelations5());
        addCustomRelationValues(aOperations, 6, lRawId, aContactRecord.getRelations6());
        addCustomRelationValues(aOperations, 7, lRawId, aContactRecord.getRelations7());
        addCustomRelationValues(aOperations, 8, lRawId, aContactRecord.getRelations8());
        addCustomRelationValues(aOperations, 9, lRawId, aContactRecord.getRelations9());
        addCustomRelationValues(aOperations, 10, lRawId, aContactRecord.getRelations10());
        addCustomRelationValues(aOperations, 11, lRawId, aContactRecord.getRelations11());
        addCustomRelationValues(aOperations, 12, lRawId, aContactRecord.getRelations12());
        addCustomRelationValues(aOperations, 13, lRawId, aContactRecord.getRelations13());
        addCustomRelationValues(aOperations, 14, lRawId, aContactRecord.getRelations14());
        ArrayList<String[]> customRelations = aContactRecord.getCustomRelations();
        if (customRelations != null && customRelations.size() > 0) {
            for (String[] relationWithLabel : customRelations) {
                addRelationOperation(aOperations, relationWithLabel[1], 0, lRawId, relationWithLabel[0]);
            }
        }
    }

    /**
     * Sorts the list in place before writing, so the rows are queued in sorted order.
     */
    private static void addCustomRelationValues(ArrayList<ContentProviderOperation> opers, int relationType, int rawId, ArrayList<String> relationArray) {
        if (relationArray != null && relationArray.size() > 0) {
            Collections.sort(relationArray);
            for (String relation : relationArray) {
                addRelationOperation(opers, relation, relationType, rawId, null);
            }
        }
    }

    /**
     * Writes a website row only for a non-empty URL, with data2 holding the type code.
     */
    private static void addWebsiteOperation(ArrayList<ContentProviderOperation> opers, int urlType, String url, int rawId) {
        if (!StringUtil.isEmpty(url)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/website").withValue("data1", url).withValue("data2", Integer.valueOf(urlType)).build());
        }
    }

    /**
     * Writes one event row when the value is non-empty and the type is not negative. data3 is
     * added only when a label is given, which is how labelled type-0 events are stored.
     */
    private static void addEventOperation(ArrayList<ContentProviderOperation> opers, String event, int type, int rawId, String label) {
        if (!StringUtil.isEmpty(event) && type >= 0) {
            if (label == null) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", event).withValue("data2", Integer.valueOf(type)).build());
            } else {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", event).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
            }
        }
    }

    /**
     * Writes one relation row when the name is non-empty and the type is not negative. data3 is
     * added only when a label is given.
     */
    private static void addRelationOperation(ArrayList<ContentProviderOperation> opers, String relation, int type, int rawId, String label) {
        if (!StringUtil.isEmpty(relation) && type >= 0) {
            if (label == null) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", relation).withValue("data2", Integer.valueOf(type)).build());
            } else {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValueBackReference("raw_contact_id", rawId).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", relation).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
            }
        }
    }

    /**
     * Encodes each non-empty part as quoted-printable and joins the parts with ';', keeping empty
     * parts as empty slots so positions survive. ["a", null, "c"] gives the encodings of a and c
     * around ";;". A one-element array gives just the encoded value, with no separator.
     */
    private static String joinFields(String[] fields) {
        StringBuilder joined = new StringBuilder(256);
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            String field = StringUtil.isEmpty(fields[i]) ? "" : QuotedPrintableCodec.encodeQuotedPrintable(fields[i]);
            joined.append(field);
            if (i != length - 1) {
                joined.append(";");
            }
        }
        return joined.toString();
    }

    /**
     * True when every element is null or empty by StringUtil.isEmpty, including for a zero-length
     * array. It stops at the first non-empty element.
     */
    private static boolean isAllEmpty(String[] params) {
        int i = 0;
        while (i < params.length) {
            if (StringUtil.isEmpty(params[i])) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the group ids, the data1 of group_membership rows, of one raw contact into
     * groupIdList, so that updateContact can re-insert them after deleting the contact's data
     * rows. A null cursor adds nothing.
     */
    private static void loadGroupIds(Context context, List<String> groupIdList, String contactId) {
        Cursor dataCursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{"data1"}, "mimetype=? AND raw_contact_id=?", new String[]{"vnd.android.cursor.item/group_membership", contactId}, null);
        if (dataCursor != null) {
            if (dataCursor.moveToFirst()) {
                do {
                    String groupId = dataCursor.getString(0);
                    groupIdList.add(groupId);
                } while (dataCursor.moveToNext());
            }
            dataCursor.close();
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Contact", "[operationContactUpdate] update contact's groupId: " + groupIdList.toString());
        }
    }

    /**
     * Replaces all data of an existing raw contact in one applyBatch call and returns true on
     * success. Group ids are read first, because the delete below removes every data row, group
     * memberships included; they are re-inserted at the end. The photo row survives only when the
     * stored photo bytes equal the record's hash. A null record logs and returns false without
     * writing. A null query cursor throws SyncServerException 4000.
     */
    public static boolean updateContact(String id, Context context, ContactRecord cf) {
        boolean pass = false;
        ArrayList<ContentProviderOperation> opers = new ArrayList<>();
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("Contact", "[operationContactUpdate] operationContactUpdata() id: " + id);
        }
        List<String> groupIds = new ArrayList<>();
        loadGroupIds(context, groupIds, id);
        if (cf == null) {
            HiSyncLog.info("Contact", "cf is null");
        } else {
            boolean isNeedDeletePhoto = true;
            // This query looks only at the contact's photo row, to decide whether the photo must
            // be replaced.
            Cursor ec = context.getContentResolver().query(Data.CONTENT_URI, DATA_PROJECTION, "raw_contact_id=? and mimetype =?", new String[]{String.valueOf(id), "vnd.android.cursor.item/photo"}, "raw_contact_id");
            if (ec == null) {
                HiSyncLog.error("Contact", "isNeedDeletePhoto ContentResolver.query Data.CONTENT_URI return null");
                throw new SyncServerException(4000, "ContentResolver.query Data.CONTENT_URI return null");
            }
            // With no photo row, the flag stays true. With one, the photo is kept only if both
            // byte arrays are non-empty and equal, and a kept photo is not rewritten.
            if (ec.moveToFirst()) {
                byte[] photoData = ec.getBlob(ec.getColumnIndex("data15"));
                byte[] cfHash = cf.getHash();
                if (photoData == null || photoData.length <= 0 || cfHash == null || cfHash.length <= 0) {
                    isNeedDeletePhoto = true;
                } else {
                    isNeedDeletePhoto = !Arrays.equals(photoData, cfHash);
                }
            }
            // The photo cursor is closed before the batch is built.
            ec.close();
            // The raw contact row gets the same columns as on insert: the UID in sync1, the source
            // version in starred and the target version in the syncColumn column.
            ContentProviderOperation.Builder ub = ContentProviderOperation.newUpdate(RAW_CONTACT_URI).withSelection("_id=?", new String[]{id}).withValue("sync1", cf.getUid()).withValue("account_name", PhoneNames.getDefaultName()).withValue("account_type", PhoneNames.getPackageName()).withValue("starred", Integer.valueOf(cf.getSourceVersion())).withValue(syncColumn, Integer.valueOf(cf.getTargetVersion()));
            opers.add(ub.build());
            // Either every data row is deleted, or every row but the photo. The inserts that
            // follow rebuild the rest, so the delete must come before them in the batch.
            if (isNeedDeletePhoto) {
                opers.add(ContentProviderOperation.newDelete(DATA_URI).withSelection("raw_contact_id=?", new String[]{String.valueOf(id)}).build());
            } else {
                opers.add(ContentProviderOperation.newDelete(DATA_URI).withSelection("raw_contact_id=? and mimetype != ?", new String[]{String.valueOf(id), "vnd.android.cursor.item/photo"}).build());
            }
            String nicknameName = "data6";
            String phoneticFamilyName = "data7";
            String phoneticGivenName = "data8";
            String phoneticMiddleName = "data9";
            String[] values = new String[]{cf.getPrefix() == null ? "" : cf.getPrefix(), cf.getFamilyName() == null ? "" : cf.getFamilyName(), cf.getMiddleName() == null ? "" : cf.getMiddleName(), cf.getGivenName() == null ? "" : cf.getGivenName(), cf.getNickname() == null ? "" : cf.getNickname(), cf.getPhoneticFamily() == null ? "" : cf.getPhoneticFamily(), cf.getPhoneticGiven() == null ? "" : cf.getPhoneticGiven(), cf.getPhoneticMiddle() == null ? "" : cf.getPhoneticMiddle()};
            String[] mName = new String[]{"data3", "data2", "data5", "data4", nicknameName, phoneticFamilyName, phoneticGivenName, phoneticMiddleName};
            if (!(isAllEmpty(values) || isAllEmpty(values))) {
                // Unlike the insert path, the data rows here name the existing raw_contact_id
                // directly instead of using a back reference.
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/name").withValue(mName[0], values[0]).withValue(mName[1], values[1]).withValue(mName[2], values[2]).withValue(mName[3], values[3]).withValue(mName[4], values[4]).withValue(mName[5], values[5]).withValue(mName[6], values[6]).withValue(mName[7], values[7]).build());
            }
            addPhoneUpdateOperations(opers, cf, id);
            addEmailUpdateOperations(opers, cf, id);
            addPostalUpdateOperations(opers, cf, id);
            // Here an organization row is written when either the organization or the title is
            // non-empty.
            values = new String[]{cf.getOrganization(), cf.getTitle()};
            if (!isAllEmpty(values)) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/organization").withValue("data2", Integer.valueOf(1)).withValue("data1", values[0]).withValue("data4", values[1]).build());
            }
            String note = cf.getNote();
            if (!StringUtil.isEmpty(note)) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/note").withValue("data1", note).build());
            }
            addUrlUpdateOperations(opers, cf, id);
            addImUpdateOperations(opers, cf, id);
            addEventUpdateOperations(opers, cf, id);
            addRelationUpdateOperations(opers, cf, id);
            // The group memberships read before the delete are re-inserted, so the contact stays
            // in its groups.
            if (!groupIds.isEmpty()) {
                for (String groupId : groupIds) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/group_membership").withValue("data1", groupId).build());
                }
            }
            // A new photo is inserted only when the old one was deleted and the record has a hash.
            if (isNeedDeletePhoto) {
                byte[] hash = cf.getHash();
                if (hash != null) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", hash).build());
                }
            }
            try {
                // The whole list goes to the contacts authority in a single applyBatch call.
                context.getContentResolver().applyBatch("com.android.contacts", opers);
                // pass turns true only after applyBatch returns; a failure is rethrown, so it
                // never reaches the return below.
                pass = true;
            } catch (Exception e) {
                String errMsg = "Update contact failed. id = " + id;
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("Contact", e.getMessage(), e);
                }
                // The original exception is logged and replaced by SyncServerException 400, whose
                // message carries the raw contact id.
                throw new SyncServerException(400, errMsg);
            }
        }
        return pass;
    }

    /**
     * Writes one phone row per non-empty number, with data2 set to type. Every type value is
     * accepted, 0 included.
     */
    private static void addPhoneUpdateValues(ArrayList<String> phoneValues, int type, String id, ArrayList<ContentProviderOperation> opers) {
        if (phoneValues != null && phoneValues.size() > 0) {
            for (String value : phoneValues) {
                if (!StringUtil.isEmpty(value)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", value).withValue("data2", Integer.valueOf(type)).build());
                }
            }
        }
    }

    /**
     * Queues the typed phone rows with the sort key's nickname row among them, then labelled
     * numbers as type 0 with the label in data3.
     */
    private static void addPhoneUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        addPhoneUpdateValues(cf.getPrefPhones(), 12, id, opers);
        addPhoneUpdateValues(cf.getPagerPhones(), 6, id, opers);
        addPhoneUpdateValues(cf.getPhoneticNames(), 7, id, opers);
        addPhoneUpdateValues(cf.getMsgPhones(), 20, id, opers);
        addPhoneUpdateValues(cf.getHomePhones(), 1, id, opers);
        addPhoneUpdateValues(cf.getWorkPhones(), 3, id, opers);
        addPhoneUpdateValues(cf.getPrefWorkPhones(), 10, id, opers);
        addPhoneUpdateValues(cf.getCellPhones(), 2, id, opers);
        String nickname = cf.getSortKey();
        if (!StringUtil.isEmpty(nickname)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/nickname").withValue("data1", nickname).build());
        }
        addPhoneUpdateValues(cf.getCellHomePhones(), 0, id, opers);
        addPhoneUpdateValues(cf.getCellWorkPhones(), 17, id, opers);
        addPhoneUpdateValues(cf.getFaxPhones(), 13, id, opers);
        addPhoneUpdateValues(cf.getFaxHomePhones(), 5, id, opers);
        addPhoneUpdateValues(cf.getFaxWorkPhones(), 4, id, opers);
        ArrayList<String[]> customPhones = cf.getCustomPhones();
        if (customPhones != null && customPhones.size() > 0) {
            for (int i = 0; i < customPhones.size(); i++) {
                String[] params = customPhones.get(i);
                String label = params[0];
                String phoneNumber = params[1];
                if (!StringUtil.isEmpty(phoneNumber)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/phone_v2").withValue("data1", phoneNumber).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                }
            }
        }
    }

    /**
     * Writes one email row per non-empty address, with data2 set to the given type.
     */
    private static void addEmailUpdateValues(ArrayList<String> emailArray, int addressType, ArrayList<ContentProviderOperation> opers, String id) {
        if (emailArray != null && emailArray.size() > 0) {
            for (String email : emailArray) {
                if (!StringUtil.isEmpty(email)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", email).withValue("data2", Integer.valueOf(addressType)).build());
                }
            }
        }
    }

    /**
     * Internet and plain emails are both written as type 3, home as 1 and work as 2. Labelled ones
     * are written as type 0 with the label in data3.
     */
    private static void addEmailUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        addEmailUpdateValues(cf.getInternetEmails(), 3, opers, id);
        addEmailUpdateValues(cf.getHomeEmails(), 1, opers, id);
        addEmailUpdateValues(cf.getWorkEmails(), 2, opers, id);
        addEmailUpdateValues(cf.getEmails(), 3, opers, id);
        ArrayList<String[]> customEmails = cf.getCustomEmails();
        if (customEmails != null && customEmails.size() > 0) {
            for (int i = 0; i < customEmails.size(); i++) {
                String[] params = customEmails.get(i);
                String label = params[0];
                String address = params[1];
                if (!StringUtil.isEmpty(address)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", address).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                }
            }
        }
    }

    /**
     * Writes one postal row per address that has a non-empty slot, using the same slot-to-column
     * mapping as fillPostalAddress.
     */
    private static void addPostalUpdateValues(ArrayList<String[]> postalArray, int postalType, ArrayList<ContentProviderOperation> opers, String rawId) {
        if (postalArray != null && postalArray.size() > 0) {
            for (String[] postalAddress : postalArray) {
                if (!isAllEmpty(postalAddress)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(rawId)).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", postalAddress[0]).withValue("data6", postalAddress[1]).withValue("data4", postalAddress[2]).withValue("data7", postalAddress[3]).withValue("data8", postalAddress[4]).withValue("data9", postalAddress[5]).withValue("data10", postalAddress[6]).withValue("data2", Integer.valueOf(postalType)).build());
                }
            }
        }
    }

    /**
     * Other, home and work addresses get types 3, 1 and 2. Labelled ones are type 0 with the label
     * in data3 and need a non-empty label.
     */
    private static void addPostalUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        addPostalUpdateValues(cf.getOtherAddresses(), 3, opers, id);
        addPostalUpdateValues(cf.getHomeAddresses(), 1, opers, id);
        addPostalUpdateValues(cf.getWorkAddresses(), 2, opers, id);
        ArrayList<Map<String, String[]>> customAddresses = cf.getCustomAddresses();
        if (customAddresses != null && customAddresses.size() > 0) {
            Iterator<Map<String, String[]>> it = customAddresses.iterator();
            while (it.hasNext()) {
                for (Entry<String, String[]> entry : it.next().entrySet()) {
                    String[] project = entry.getValue();
                    if (!(isAllEmpty(project) || isAllEmpty(new String[]{entry.getKey()}))) {
                        String label = entry.getKey();
                        String[] labelValues = entry.getValue();
                        if (!isAllEmpty(labelValues)) {
                            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/postal-address_v2").withValue("data5", labelValues[0]).withValue("data6", labelValues[1]).withValue("data4", labelValues[2]).withValue("data7", labelValues[3]).withValue("data8", labelValues[4]).withValue("data9", labelValues[5]).withValue("data10", labelValues[6]).withValue("data2", Integer.valueOf(0)).withValue("data3", label).build());
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same website types as on insert: 7 plain, 4 home and 5 work.
     */
    private static void addUrlUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        ArrayList<String> url = cf.getUrls();
        if (url != null && url.size() > 0) {
            for (String val : url) {
                addWebsiteUpdateOperation(opers, 7, val, id);
            }
        }
        ArrayList<String> homeUrl = cf.getHomeUrls();
        if (homeUrl != null && homeUrl.size() > 0) {
            for (String val2 : homeUrl) {
                addWebsiteUpdateOperation(opers, 4, val2, id);
            }
        }
        ArrayList<String> workUrl = cf.getWorkUrls();
        if (workUrl != null && workUrl.size() > 0) {
            for (String val3 : workUrl) {
                addWebsiteUpdateOperation(opers, 5, val3, id);
            }
        }
    }

    /**
     * Writes IM rows with data5 as the protocol code and data2 as 1. A negative code writes
     * nothing.
     */
    private static void addImUpdateValues(ArrayList<String> baseValue, int imType, ArrayList<ContentProviderOperation> opers, String id) {
        if (baseValue != null && baseValue.size() > 0) {
            for (String value : baseValue) {
                if (!StringUtil.isEmpty(value) && imType >= 0) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", value).withValue("data5", Integer.valueOf(imType)).withValue("data2", Integer.valueOf(1)).build());
                }
            }
        }
    }

    /**
     * Uses the same protocol codes as addImOperations; custom accounts get -1 with the label in
     * data6.
     */
    private static void addImUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        addImUpdateValues(cf.getAimIms(), 0, opers, id);
        addImUpdateValues(cf.getIcqIms(), 6, opers, id);
        addImUpdateValues(cf.getJabberIms(), 7, opers, id);
        addImUpdateValues(cf.getMsnIms(), 1, opers, id);
        addImUpdateValues(cf.getYahooIms(), 2, opers, id);
        addImUpdateValues(cf.getQqIms(), 4, opers, id);
        addImUpdateValues(cf.getSkypeIms(), 3, opers, id);
        addImUpdateValues(cf.getGoogleTalkIms(), 5, opers, id);
        ArrayList<String[]> customIms = cf.getCustomIms();
        if (customIms != null && customIms.size() > 0) {
            for (int i = 0; i < customIms.size(); i++) {
                String[] params = customIms.get(i);
                String label = params[0];
                String account = params[1];
                if (!StringUtil.isEmpty(account)) {
                    opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/im").withValue("data1", account).withValue("data5", Integer.valueOf(-1)).withValue("data6", label).build());
                }
            }
        }
    }

    /**
     * Uses the same event types as addEventOperations: birthday 3, revision 4, the custom lists 1
     * and 2, and labelled events 0.
     */
    private static void addEventUpdateOperations(ArrayList<ContentProviderOperation> opers, ContactRecord cf, String id) {
        String birthday = cf.getBirthday();
        if (!StringUtil.isEmpty(birthday)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(3)).withValue("data1", birthday).build());
        }
        String revision = cf.getRevision();
        if (!StringUtil.isEmpty(revision)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data2", Integer.valueOf(4)).withValue("data1", revision).build());
        }
        ArrayList<String> values = cf.getCustomEvents1();
        int i;
        String event;
        if (values != null && values.size() > 0) {
            for (i = 0; i < values.size(); i++) {
                event = values.get(i);
                addEventUpdateOperation(opers, id, event, 1, null);
            }
        }
        values = cf.getCustomEvents2();
        if (values != null && values.size() > 0) {
            for (i = 0; i < values.size(); i++) {
                event = values.get(i);
                addEventUpdateOperation(opers, id, event, 2, null);
            }
        }
        ArrayList<String[]> customEvents = cf.getCustomEventsLabeled();
        if (customEvents != null && customEvents.size() > 0) {
            for (i = 0; i < customEvents.size(); i++) {
                String[] labeled = customEvents.get(i);
                addEventUpdateOperation(opers, id, labeled[1], 0, labeled[0]);
            }
        }
    }

    /**
     * Sorts each relation list in place before queueing its rows.
     */
    private static void addRelationUpdateValues(ArrayList<ContentProviderOperation> opers, String id, int relationType, ArrayList<String> relationArray) {
        if (relationArray != null && relationArray.size() > 0) {
            Collections.sort(relationArray);
            for (String relation : relationArray) {
                addRelationUpdateOperation(opers, id, relation, relationType, null);
            }
        }
    }

    /**
     * Relation lists 1 to 14 become types 1 to 14; labelled relations follow as type 0 with the
     * label in data3.
     */
    private static void addRelationUpdateOperations(ArrayList<ContentProviderOperation> aOperations, ContactRecord aContactRecord, String aId) {
        addRelationUpdateValues(aOperations, aId, 1, aContactRecord.getRelations1());
        addRelationUpdateValues(aOperations, aId, 2, aContactRecord.getRelations2());
        addRelationUpdateValues(aOperations, aId, 3, aContactRecord.getRelations3());
        addRelationUpdateValues(aOperations, aId, 4, aContactRecord.getRelations4());
        addRelationUpdateValues(aOperations, aId, 5, aContactRecord.getRelations5());
        addRelationUpdateValues(aOperations, aId, 6, aContactRecord.getRelations6());
        addRelationUpdateValues(aOperations, aId, 7, aContactRecord.getRelations7());
        addRelationUpdateValues(aOperations, aId, 8, aContactRecord.getRelations8());
        addRelationUpdateValues(aOperations, aId, 9, aContactRecord.getRelations9());
        addRelationUpdateValues(aOperations, aId, 10, aContactRecord.getRelations10());
        addRelationUpdateValues(aOperations, aId, 11, aContactRecord.getRelations11());
        addRelationUpdateValues(aOperations, aId, 12, aContactRecord.getRelations12());
        addRelationUpdateValues(aOperations, aId, 13, aContactRecord.getRelations13());
        addRelationUpdateValues(aOperations, aId, 14, aContactRecord.getRelations14());
        ArrayList<String[]> customRelations = aContactRecord.getCustomRelations();
        if (customRelations != null && customRelations.size() > 0) {
            for (String[] relationWithLabel : customRelations) {
                addRelationUpdateOperation(aOperations, aId, relationWithLabel[1], 0, relationWithLabel[0]);
            }
        }
    }

    /**
     * Writes a website row only for a non-empty URL.
     */
    private static void addWebsiteUpdateOperation(ArrayList<ContentProviderOperation> opers, int urlType, String url, String id) {
        if (!StringUtil.isEmpty(url)) {
            opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", String.valueOf(id)).withValue("mimetype", "vnd.android.cursor.item/website").withValue("data1", url).withValue("data2", Integer.valueOf(urlType)).build());
        }
    }

    /**
     * Writes one event row when the value is non-empty and the type is not negative; data3 is
     * written only when a label is given.
     */
    private static void addEventUpdateOperation(ArrayList<ContentProviderOperation> opers, String id, String event, int type, String label) {
        if (!StringUtil.isEmpty(event) && type >= 0) {
            if (label == null) {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", event).withValue("data2", Integer.valueOf(type)).build());
            } else {
                opers.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", id).withValue("mimetype", "vnd.android.cursor.item/contact_event").withValue("data1", event).withValue("data2", Integer.valueOf(type)).withValue("data3", label).build());
            }
        }
    }

    /**
     * Writes one relation row when the name is non-empty and the type is not negative; data3 is
     * written only when a label is given.
     */
    private static void addRelationUpdateOperation(ArrayList<ContentProviderOperation> aOperations, String aId, String aRelation, int aType, String aLabel) {
        if (!StringUtil.isEmpty(aRelation) && aType >= 0) {
            if (aLabel == null) {
                aOperations.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", aId).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", aRelation).withValue("data2", Integer.valueOf(aType)).build());
            } else {
                aOperations.add(ContentProviderOperation.newInsert(DATA_URI).withValue("raw_contact_id", aId).withValue("mimetype", "vnd.android.cursor.item/relation").withValue("data1", aRelation).withValue("data2", Integer.valueOf(aType)).withValue("data3", aLabel).build());
            }
        }
    }

    /**
     * Sets sync1 to the mapped value on each raw contact whose _id is a map key, applying the
     * updates in batches. A null or empty map logs and returns. Each applyBatch runs on its own,
     * so if a later batch throws, the batches before it are already applied and the exception
     * reaches the caller.
     */
    public static void updateSync1Values(HashMap<String, String> aNewValuesMap, Context aContext) throws OperationApplicationException, RemoteException {
        if (aNewValuesMap == null || aNewValuesMap.size() == 0) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("Contact", "[updateSync1] map is null or map size is 0");
            }
            return;
        }
        // This is an initial capacity only; the list is cleared after each flush and reused.
        ArrayList<ContentProviderOperation> lOperations = new ArrayList<>(250);
        int rowCount = 0;
        for (Entry<String, String> entry : aNewValuesMap.entrySet()) {
            // The selection matches the raw contact by _id, so a key with no matching row updates
            // nothing.
            lOperations.add(ContentProviderOperation.newUpdate(RAW_CONTACT_URI).withSelection("_id=?", new String[]{entry.getKey()}).withValue("sync1", entry.getValue()).build());
            rowCount++;
            // apply the updates in batches of 400 operations
            if (rowCount == 400) {
                aContext.getContentResolver().applyBatch("com.android.contacts", lOperations);
                lOperations.clear();
                rowCount = 0;
            }
        }
        // Flushes the remainder, so 950 entries are applied as batches of 400, 400 and 150.
        if (rowCount > 0) {
            aContext.getContentResolver().applyBatch("com.android.contacts", lOperations);
            lOperations.clear();
        }
    }
}
