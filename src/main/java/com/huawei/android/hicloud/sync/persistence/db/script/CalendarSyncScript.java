/*
 * Holds SQL text for the calendarsync table, which links a calendar event_id to its etag and guid.
 */
package com.huawei.android.hicloud.sync.persistence.db.script;

public class CalendarSyncScript {
    /**
     * Binds event_id, etag and guid in that order; a stored row with the same event_id or guid is
     * replaced by the new one.
     */
    public static final String SQL_REPLACE = "REPLACE INTO calendarsync(event_id,etag,guid) VALUES(?,?,?)";

    public static final String SQL_DELETE_ALL = "DELETE FROM calendarsync ";

    public static final String SQL_DELETE_ID = "DELETE FROM calendarsync WHERE event_id = ? ";

    public static final String SQL_DELETE_GUID = "DELETE FROM calendarsync WHERE guid = ? ";

    public static final String SQL_QUERY_ALL = "SELECT event_id, etag, guid FROM calendarsync";

    /**
     * 查询所有用户日历记录数
     */
    public static final String SQL_QUERY_COUNT = "SELECT count(1) FROM calendarsync";
}
