/*
 * Holds a start time, an end time and a total count, tied to the QueryTaskHost that created it.
 */
package com.huawei.android.hicloud.task.query;

final class SyncRecord {
    long endTime;
    final QueryTaskHost owner;
    long startTime;
    int totalCount;

    SyncRecord(QueryTaskHost host) {
        this.owner = host;
    }
}
