/*
 * Maintains the contactsync table linking contact_id to etag, uuid and guid, built on the
 * inherited Operator helpers. Writes gather one String[] of bind values per item and run one batch
 * statement. Lookups by contact id, guid or uuid run one parameterised SELECT per key and
 * concatenate the rows, each mapped by getVo. Debug logging is guarded by isLoggable, so message
 * strings are built only when debug is enabled.
 */
package com.huawei.android.hicloud.sync.persistence.db.operator;

import android.database.Cursor;
import android.util.Log;

import com.huawei.android.hicloud.sync.ContactBean.ContactVo;
import com.huawei.android.hicloud.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContactSyncOperator extends Operator<ContactVo> {
    private static final String TAG = "ContactSyncOperator";

    public void batchReplace(List<ContactVo> list) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "batchReplace begin ");
        }
        // The empty check runs before list.size() is logged, so null input returns without
        // touching the list.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "batchReplace , request = " + list.size());
        }
        ArrayList<String[]> rows = new ArrayList<>();
        for (ContactVo contactVo : list) {
            rows.add(getBatchInsertArgs(contactVo));
        }
        // Exceptions from the batch are not caught here, unlike the calendar operator's
        // batchReplace.
        execSQL4Batch("REPLACE INTO contactsync(contact_id,etag,uuid,guid) VALUES(?,?,?,?)", rows);
    }

    private String[] getBatchInsertArgs(ContactVo contactVo) {
        // Order must match the column list contact_id, etag, uuid, guid.
        return new String[]{contactVo.getContactId(), contactVo.getEtag(), contactVo.getUuid(), contactVo.getGuid()};
    }

    public ArrayList<ContactVo> query4Vo() {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "query4Vo");
        }
        // The helper's result is returned as is, without the null-to-empty substitution the
        // calendar operator applies.
        return queryResult4Vo("SELECT contact_id,etag,uuid,guid FROM  contactsync", null);
    }

    public void deleteAll() {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "deleteAll");
        }
        execSQL("DELETE FROM contactsync ", null);
    }

    public void batchDelete(List<String> list) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "batchDelete begin ");
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "batchDelete , request = " + list.size());
        }
        // Example: ids ["A5", "XC12"] yield one row, for "A5". If every id is filtered out, an
        // empty row list is still passed to execSQL4Batch.
        ArrayList<String[]> rows = new ArrayList<>();
        for (String contactId : list) {
            // ids containing "C1" are not deleted
            if (!contactId.contains("C1")) {
                rows.add(new String[]{contactId});
            }
        }
        execSQL4Batch("DELETE FROM contactsync WHERE contact_id = ? ", rows);
    }

    /**
     * Matches contact_id, running one query per entry; null or empty input gives an empty list, and
     * repeated ids repeat rows. The log text still says query4Guid.
     */
    public ArrayList<ContactVo> query4ContactId(List<String> list) {
        ArrayList<ContactVo> results = new ArrayList<>();
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "query4Guid begin");
        }
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // Results keep input order; an id matching no row adds nothing.
                results.addAll(queryResult4Vo("SELECT contact_id,etag,uuid,guid FROM  contactsync where contact_id = ? ", new String[]{list.get(i)}));
            }
            return results;
        }
        return results;
    }

    public ArrayList<ContactVo> queryUuidByGuid(Set<String> set) {
        ArrayList<ContactVo> results = new ArrayList<>();
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "queryUuidByGuid begin");
        }
        if (set != null && !set.isEmpty()) {
            // Row order follows the set's iteration order, and a guid shared by several rows adds
            // all of them.
            for (String guid : set) {
                results.addAll(queryResult4Vo("SELECT contact_id,etag,uuid,guid FROM  contactsync where guid = ? ", new String[]{guid}));
            }
            return results;
        }
        return results;
    }

    /**
     * Matches the uuid column; the log text says query4Guid.
     */
    public ArrayList<ContactVo> query4Uuid(Set<String> set) {
        ArrayList<ContactVo> results = new ArrayList<>();
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "query4Guid begin");
        }
        if (set != null && !set.isEmpty()) {
            for (String uuid : set) {
                // Same per-key loop as queryUuidByGuid, bound to the uuid column instead.
                results.addAll(queryResult4Vo("SELECT contact_id,etag,uuid,guid FROM  contactsync where uuid = ? ", new String[]{uuid}));
            }
            return results;
        }
        return results;
    }

    @Override
    ContactVo getVo(Cursor cursor) {
        ContactVo contactVo = new ContactVo();
        contactVo.setContactId(cursor.getString(0));
        contactVo.setEtag(cursor.getString(1));
        contactVo.setUuid(cursor.getString(2));
        contactVo.setGuid(cursor.getString(3));
        return contactVo;
    }
}
