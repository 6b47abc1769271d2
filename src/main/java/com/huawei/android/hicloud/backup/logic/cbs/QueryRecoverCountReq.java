/*
 * Immutable request that CBS.queryRecoverCount turns into cmd 4. hasBackupedCallSms builds one
 * with Long.MAX_VALUE to count all records.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of the cloud backup server's record counts (cmd 4): how many records of each named
 * module a device has backed up up to a time.
 */
public class QueryRecoverCountReq {
    private final String deviceId;
    private final List<String> modules;
    private final long time;

    public QueryRecoverCountReq(String deviceId, List<String> modules, long time) {
        this.deviceId = deviceId;
        // A null module list becomes empty, so queryRecoverCount can always iterate it. A given
        // list is stored as passed, so later changes to it show here.
        this.modules = modules != null ? modules : new ArrayList<String>();
        this.time = time;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public List<String> getModules() {
        return this.modules;
    }

    public long getTime() {
        return this.time;
    }
}
