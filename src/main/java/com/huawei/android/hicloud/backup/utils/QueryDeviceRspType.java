package com.huawei.android.hicloud.backup.utils;

import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;

// Captures the generic type for Gson deserialization of QueryDeviceRsp.
final class QueryDeviceRspType extends TypeToken<QueryDeviceRsp> {
    /**
     * Kept concrete and non-generic so TypeToken can read QueryDeviceRsp from the superclass
     * declaration.
     */
    QueryDeviceRspType() {
    }
}
