/*
 * Subclass of Gson's TypeToken that captures QueryDeviceRsp as its type and holds its
 * RenameDeviceTask.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import com.google.gson.reflect.TypeToken;
import com.huawei.android.hicloud.backup.logic.cbs.QueryDeviceRsp;

final class RenameDeviceTypeToken extends TypeToken<QueryDeviceRsp> {
    final RenameDeviceTask task;

    RenameDeviceTypeToken(RenameDeviceTask renameDeviceTask) {
        this.task = renameDeviceTask;
    }
}
