package com.huawei.android.hicloud.task.query;

/**
 * The query task that owns a SyncRecord (its times and count) and a DeviceMapTypeToken; the
 * holders keep it, and read nothing from it.
 */
final class QueryTaskHost {
}
