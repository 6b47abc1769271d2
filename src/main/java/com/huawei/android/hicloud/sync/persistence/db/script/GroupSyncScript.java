/*
 * Holds SQL text for the groupsync table, which links an integer group_id to its etag, uuid, guid
 * and hash.
 */
package com.huawei.android.hicloud.sync.persistence.db.script;

public final class GroupSyncScript {
    /**
     * Leaves an existing row with the same group_id or guid untouched; SQL_REPLACE swaps it out.
     */
    public static final String SQL_INSERT = "INSERT OR IGNORE INTO  "
            + "groupsync(group_id,etag,uuid,guid,hash) VALUES(?,?,?,?,?)";

    public static final String SQL_REPLACE = "REPLACE INTO groupsync(group_id,etag,uuid,guid,hash)"
            + " VALUES(?,?,?,?,?)";

    public static final String SQL_QUERY_ALL = "SELECT "
            + "group_id,etag,uuid,guid,hash FROM "
            + " groupsync";

    public static final String SQL_DELETE_ALL = "DELETE FROM groupsync ";

    public static final String SQL_DELETE_ID = "DELETE FROM groupsync WHERE group_id = ? ";

}
