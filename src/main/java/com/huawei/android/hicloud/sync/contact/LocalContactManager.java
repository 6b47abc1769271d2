/*
 * Connects the sync engine to the device Contacts provider. The load methods read raw contacts and
 * groups with their dirty and deleted state into entries keyed by local id, and ContactSyncHelper
 * fills in contact details. The add, update and delete methods write cloud changes back, putting
 * new local ids into the entries. Contact writes go in ContentProviderOperation batches through
 * applyBatch, which turns any provider failure into SyncServerException, while group writes are
 * single resolver calls. deletedContactIds is shared by loadDeletedContacts,
 * getDeletedContactCount and release, so the count reads 0 until a load runs and again after
 * release.
 */
package com.huawei.android.hicloud.sync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.huawei.android.hicloud.sync.ContactBean.ContactDataDetail;
import com.huawei.android.hicloud.sync.ContactBean.ContactDataEntry;
import com.huawei.android.hicloud.sync.exception.SyncServerException;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts and groups as the contact sync sees them, read and written through the
 * Contacts provider. Writes go through the sync-adapter URIs, so they leave no dirty flag; a
 * raw contact or group the user changed carries dirty=1 until the sync clears it.
 */
public final class LocalContactManager {
    private static final String TAG = "LocalContactManager";
    /**
     * The CALLER_IS_SYNCADAPTER=true parameter tells the Contacts provider that the sync adapter
     * is writing. Such writes do not set dirty, and a delete removes the row instead of only
     * marking it deleted.
     */
    private static final Uri GROUP_SYNC_URI = Groups.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

    private Context context;
    private ContentResolver resolver;
    private String accountName;
    /**
     * Starts empty, so getDeletedContactCount returns 0 before loadDeletedContacts runs.
     */
    private List<String> deletedContactIds = new ArrayList<String>();

    public LocalContactManager(Context context) {
        this(context, null);
    }

    public LocalContactManager(Context context, String accountName) {
        this.context = context;
        // The context is kept as well as the resolver because the ContactSyncHelper calls take a
        // Context.
        this.resolver = context.getContentResolver();
        this.accountName = accountName;
    }

    /** Key "1": ids of the raw contacts not deleted; key "2": ids of the groups not deleted. */
    public HashMap<String, List<String>> getLocalIdMap() {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        // "1" and "2" are the only keys. A failed query gives an empty list, not an exception,
        // because queryIds logs and swallows errors.
        map.put("1", queryIds(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.DELETED + "=0"));
        map.put("2", queryIds(Groups.CONTENT_URI, Groups._ID, Groups.DELETED + "=0"));
        return map;
    }

    public int getContactCount() {
        // Counts by loading every live id. A query failure reports 0.
        return queryIds(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.DELETED + "=0").size();
    }

    /** Loads the ids of raw contacts the user deleted that the sync has not purged yet. */
    public void loadDeletedContacts() {
        this.deletedContactIds = queryIds(RawContacts.CONTENT_URI, RawContacts._ID, RawContacts.DELETED + "=1");
    }

    public int getDeletedContactCount() {
        return this.deletedContactIds.size();
    }

    /**
     * Every raw contact, keyed by its id; the entry's type is 1 when the user changed it since the
     * last sync and 2 when the user deleted it, else 0.
     */
    public Map<String, ContactDataEntry> loadLocalContacts() {
        Map<String, ContactDataEntry> map = new LinkedHashMap<String, ContactDataEntry>();
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.DIRTY, RawContacts.DELETED}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactDataEntry entry = new ContactDataEntry();
                entry.setValue(cursor.getString(0));
                // Deleted outranks dirty: a row with deleted=1 and dirty=1 gets type 2, and only a
                // live dirty row gets 1. This query has no catch, so provider errors reach the
                // caller, unlike in queryIds.
                entry.setType(cursor.getInt(2) != 0 ? 2 : (cursor.getInt(1) != 0 ? 1 : 0));
                map.put(entry.getValue(), entry);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /** Every group, keyed by its id; type as in loadLocalContacts; the source holds its fields. */
    public Map<String, ContactDataDetail> loadLocalGroups() {
        Map<String, ContactDataDetail> map = new LinkedHashMap<String, ContactDataDetail>();
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID, Groups.DIRTY, Groups.DELETED,
                    Groups.TITLE, Groups.NOTES, Groups.SYNC1}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactDataDetail detail = new ContactDataDetail();
                detail.setValue(cursor.getString(0));
                // Same precedence as for contacts: deleted gives 2, otherwise dirty gives 1,
                // otherwise 0.
                detail.setType(cursor.getInt(2) != 0 ? 2 : (cursor.getInt(1) != 0 ? 1 : 0));
                ContactDetailRecord record = new ContactDetailRecord();
                record.setTitle(cursor.getString(3));
                record.setNotes(cursor.getString(4));
                record.setUid(cursor.getString(5));
                detail.setSource(record);
                map.put(detail.getValue(), detail);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /** Reads every field of the entries' raw contacts (keyed by raw contact id) into their sources. */
    public void loadContactDetails(Map<String, ContactDataEntry> entries, boolean isPass1) {
        // Each entry gets a fresh ContactRecord that replaces any source it had. The map lets
        // fillContactDetails write into those records by raw contact id.
        HashMap<String, ContactRecord> idToContact = new HashMap<String, ContactRecord>();
        for (ContactDataEntry entry : entries.values()) {
            entry.setSource(new ContactRecord());
            idToContact.put(entry.getValue(), entry.getSource());
        }
        // With no entries, the helper is never called.
        if (!idToContact.isEmpty()) {
            ContactSyncHelper.fillContactDetails(idToContact, this.context, isPass1);
        }
    }

    public void loadContactDetails(List<ContactDataEntry> entries) {
        // Entries that share a value collapse to the last one, so only that entry is filled. This
        // path always passes isPass1 as false.
        Map<String, ContactDataEntry> map = new HashMap<String, ContactDataEntry>();
        for (ContactDataEntry entry : entries) {
            map.put(entry.getValue(), entry);
        }
        loadContactDetails(map, false);
    }

    /** Inserts each entry's contact; the entry's value becomes the new raw contact id. */
    public List<ContactDataEntry> addLocalContacts(List<ContactDataEntry> entries) {
        List<ContactDataEntry> added = new ArrayList<ContactDataEntry>();
        for (ContactDataEntry entry : entries) {
            ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
            // The returned index is where the raw contact insert sits in opers, so the result at
            // that index carries the new raw contact URI. Each entry has its own batch, so a
            // failure throws SyncServerException and stops the loop, leaving earlier contacts
            // already written.
            int index = ContactSyncHelper.buildInsertOperations(opers, entry.getSource());
            ContentProviderResult[] results = applyBatch(opers);
            entry.setValue(results[index].uri.getLastPathSegment());
            added.add(entry);
        }
        return added;
    }

    /** Rewrites each entry's raw contact (its value) with the entry's contact. */
    public List<ContactDataEntry> updateLocalContacts(List<ContactDataEntry> entries) {
        List<ContactDataEntry> updated = new ArrayList<ContactDataEntry>();
        for (ContactDataEntry entry : entries) {
            // An entry whose update returns false is left out of the result and keeps its dirty
            // flag. Dirty is cleared afterwards, in one batch, only for the entries that were
            // updated.
            if (ContactSyncHelper.updateContact(entry.getValue(), this.context, entry.getSource())) {
                updated.add(entry);
            }
        }
        clearContactDirty(ids(updated));
        return updated;
    }

    public void deleteLocalContacts(List<String> rawIds) {
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
        for (String id : rawIds) {
            // All deletes go into one batch through ContactSyncHelper.RAW_CONTACT_URI. An empty
            // list makes no provider call.
            opers.add(ContentProviderOperation.newDelete(ContactSyncHelper.RAW_CONTACT_URI)
                    .withSelection(RawContacts._ID + "=?", new String[]{id}).build());
        }
        applyBatch(opers);
    }

    public void clearContactDirty(List<String> rawIds) {
        ArrayList<ContentProviderOperation> opers = new ArrayList<ContentProviderOperation>();
        for (String id : rawIds) {
            opers.add(ContentProviderOperation.newUpdate(ContactSyncHelper.RAW_CONTACT_URI)
                    .withSelection(RawContacts._ID + "=?", new String[]{id}).withValue(RawContacts.DIRTY, 0).build());
        }
        applyBatch(opers);
    }

    public List<ContactDataDetail> addLocalGroups(List<ContactDataDetail> details) {
        List<ContactDataDetail> added = new ArrayList<ContactDataDetail>();
        for (ContactDataDetail detail : details) {
            // The last segment of the returned row URI is the new group id, which is written back
            // into the detail.
            Uri uri = this.resolver.insert(GROUP_SYNC_URI, groupValues(detail.getSource()));
            detail.setValue(uri.getLastPathSegment());
            added.add(detail);
        }
        return added;
    }

    public List<ContactDataDetail> updateLocalGroups(List<ContactDataDetail> details) {
        List<ContactDataDetail> updated = new ArrayList<ContactDataDetail>();
        for (ContactDataDetail detail : details) {
            ContentValues values = groupValues(detail.getSource());
            // Dirty is cleared in the same update, whereas contacts need a separate
            // clearContactDirty batch.
            values.put(Groups.DIRTY, 0);
            // Every detail is added to the result whatever the update count, including when no row
            // matched the id.
            this.resolver.update(GROUP_SYNC_URI, values, Groups._ID + "=?", new String[]{detail.getValue()});
            updated.add(detail);
        }
        return updated;
    }

    public void deleteLocalGroups(List<String> groupIds) {
        for (String id : groupIds) {
            // One delete per id. An id with no row deletes nothing and raises no error.
            this.resolver.delete(GROUP_SYNC_URI, Groups._ID + "=?", new String[]{id});
        }
    }

    public void clearGroupDirty(List<String> groupIds) {
        // One ContentValues is reused for every id because its content never changes.
        ContentValues values = new ContentValues();
        values.put(Groups.DIRTY, 0);
        for (String id : groupIds) {
            this.resolver.update(GROUP_SYNC_URI, values, Groups._ID + "=?", new String[]{id});
        }
    }

    public void release() {
        this.deletedContactIds.clear();
    }

    /**
     * The uid goes to SYNC1, where loadLocalGroups reads it back. Every group written here is put
     * under the default phone account name and the package-name account type.
     */
    private static ContentValues groupValues(ContactDetailRecord record) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, record.getTitle());
        values.put(Groups.NOTES, record.getNotes());
        values.put(Groups.SYNC1, record.getUid());
        values.put(Groups.ACCOUNT_NAME, PhoneNames.getDefaultName());
        values.put(Groups.ACCOUNT_TYPE, PhoneNames.getPackageName());
        return values;
    }

    private static List<String> ids(List<ContactDataEntry> entries) {
        List<String> ids = new ArrayList<String>();
        for (ContactDataEntry entry : entries) {
            ids.add(entry.getValue());
        }
        return ids;
    }

    private ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> opers) {
        // An empty batch returns an empty array without calling the provider.
        if (opers.isEmpty()) {
            return new ContentProviderResult[0];
        }
        try {
            // Any failure, such as RemoteException or OperationApplicationException, is logged and
            // rethrown as SyncServerException with code 400, so callers handle a single exception
            // type.
            return this.resolver.applyBatch(ContactsContract.AUTHORITY, opers);
        } catch (Exception e) {
            HiSyncLog.error(TAG, "apply contacts batch error: " + e.getMessage());
            throw new SyncServerException(400, "apply contacts batch error.");
        }
    }

    private List<String> queryIds(Uri uri, String column, String selection) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(uri, new String[]{column}, selection, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            HiSyncLog.error(TAG, "query ids error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
