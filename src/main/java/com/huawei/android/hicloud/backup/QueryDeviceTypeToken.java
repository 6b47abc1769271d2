/*
 * Gson type token that carries the QueryDeviceRsp type for CloudBackup's device query.
 */
package com.huawei.android.hicloud.backup;

import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;

final class QueryDeviceTypeToken extends TypeToken<QueryDeviceRsp> {
}
