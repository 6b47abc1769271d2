/*
 * Holds SQL text for the wlansync table, which links a WLAN id to its etag, guid and hash.
 */
package com.huawei.android.hicloud.sync.persistence.db.script;

public final class WlanSyncScript {
    /**
     * Ignores the new row if its id or guid is already stored.
     */
    public static final String SQL_INSERT = "INSERT OR IGNORE INTO  wlansync(id,etag,guid,hash) VALUES(?,?,?,?)";

    public static final String SQL_REPLACE = "REPLACE INTO wlansync(id,etag,guid,hash) VALUES(?,?,?,?)";

    public static final String SQL_QUERY_ALL = "SELECT id,etag,guid,hash FROM  wlansync";

    public static final String SQL_DELETE_ALL = "DELETE FROM wlansync ";

    public static final String SQL_DELETE_ID = "DELETE FROM wlansync WHERE id = ? ";

}
