/*
 * Subclass of Gson's TypeToken that captures QueryRecoverCountRsp as its type and holds its
 * QuerySmsCallTask.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.backup.logic.cbs.QueryRecoverCountRsp;

final class QuerySmsCallRecoverTypeToken extends TypeToken<QueryRecoverCountRsp> {
    final QuerySmsCallTask task;

    QuerySmsCallRecoverTypeToken(QuerySmsCallTask querySmsCallTask) {
        this.task = querySmsCallTask;
    }
}
