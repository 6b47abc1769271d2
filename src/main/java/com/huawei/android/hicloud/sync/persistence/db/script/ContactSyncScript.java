/*
 * Holds SQL text for the contactsync table, which links a contact_id to its etag, uuid and guid;
 * each lookup returns all four columns.
 */
package com.huawei.android.hicloud.sync.persistence.db.script;

public final class ContactSyncScript {
    /**
     * Skips the new row silently when its contact_id or guid already exists, unlike SQL_REPLACE,
     * which overwrites it.
     */
    public static final String SQL_INSERT = "INSERT OR IGNORE INTO  contactsync(contact_id,etag,uuid,guid) VALUES(?,?,?,?)";

    public static final String SQL_REPLACE = "REPLACE INTO contactsync(contact_id,etag,uuid,guid) VALUES(?,?,?,?)";

    /**
     * Looks up by contact_id and returns the whole row, not only the guid.
     */
    public static final String SQL_GUID_BY_ID =
            "SELECT contact_id,etag,uuid,guid FROM  contactsync where contact_id = ? ";

    public static final String SQL_UUID_BY_GUID =
            "SELECT contact_id,etag,uuid,guid FROM  contactsync where guid = ? ";

    public static final String SQL_GUID_BY_UUID =
            "SELECT contact_id,etag,uuid,guid FROM  contactsync where uuid = ? ";

    public static final String SQL_QUERY_ALL = "SELECT contact_id,etag,uuid,guid FROM  contactsync";

    public static final String SQL_DELETE_ALL = "DELETE FROM contactsync ";

    public static final String SQL_DELETE_ID = "DELETE FROM contactsync WHERE contact_id = ? ";

}
