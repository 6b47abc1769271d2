/*
 * Holds the module-to-count map of a record-count reply.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of the record-count query: module name to its record count (as text), for the modules
 * the device has backed up.
 */
public class QueryRecoverCountRsp extends BaseRsp {
    private Map<String, String> values = new HashMap<>();

    public Map<String, String> getValues() {
        // Never returns null: a null field yields a fresh empty map that is not stored, so entries
        // put into it are lost.
        return this.values != null ? this.values : new HashMap<String, String>();
    }
}
