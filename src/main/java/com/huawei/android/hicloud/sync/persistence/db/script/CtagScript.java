/*
 * Holds SQL text for the ctag table, a name-to-value store keyed by ctag_name.
 */
package com.huawei.android.hicloud.sync.persistence.db.script;

public final class CtagScript {
    /**
     * Keeps an existing value for the same ctag_name; SQL_REPLACE overwrites it instead.
     */
    public static final String SQL_INSERT = "INSERT OR IGNORE INTO  ctag(ctag_name,ctag_value) VALUES(?,?)";

    public static final String SQL_REPLACE = "REPLACE INTO ctag(ctag_name,ctag_value) VALUES(?,?)";

    public static final String SQL_QUERY_BY_CTAGNAME =
            "SELECT ctag_name,ctag_value FROM  ctag WHERE ctag_name = ? ";

    public static final String SQL_DELETE_ALL = "DELETE FROM ctag ";

    public static final String SQL_DELETE = "DELETE FROM ctag WHERE ctag_name = ? ";
}
