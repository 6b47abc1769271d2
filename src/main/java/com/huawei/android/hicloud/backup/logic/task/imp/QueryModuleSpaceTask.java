/*
 * For the fixed modules weather, home and phonemanager, builds one ModuleInfo each and sends it to
 * the client as message 97 as soon as it is filled. When the current device has no device
 * directory, every module gets space -3. Otherwise a backup operation for the module runs against
 * a storage listener, and the listener is flushed and closed. The space is then the timestamp of
 * the operation's backup state, or 0 when no operation, listener or state is available. The
 * results reach the client only through these messages, since generateOutput returns null.
 */
package com.huawei.android.hicloud.backup.logic.task.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.hicloud.backup.callback.BackupListener;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupOperation;
import com.huawei.android.hicloud.backup.logic.BackupProgress;
import com.huawei.android.hicloud.backup.logic.task.CBServiceTask;
import com.huawei.android.hicloud.backup.logic.task.HandlerTask;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;

import java.util.Arrays;
import java.util.List;

@CBServiceTask(taskType = 55000013, priority = 97)
public class QueryModuleSpaceTask extends HandlerTask {
    private String[] moduleNames = new String[]{"weather", "home", "phonemanager"};
    private List<String> moduleList = Arrays.asList(this.moduleNames);

    @Override
    public Object doWork() {
        Bundle bundle = new Bundle();
        String deviceIMEI = BackupLogicUtils.getDeviceDirectory(this.mContext, BackupLogicUtils.getCurrentDeviceId(this.mContext));
        boolean isNull = deviceIMEI == null;
        for (String module : this.moduleList) {
            ModuleInfo info = new ModuleInfo(module, 0);
            // A null device directory skips every backup operation.
            if (isNull) {
                info.setSpace(-3);
            } else {
                BackupOperation op = BackupUtils.newBackupObject(module);
                long ts = 0;
                if (op != null) {
                    Handler.Callback callback = this.callback;
                    BackupListener listener = BackupLogicUtils.createStorageHandler(deviceIMEI, module, "storHandlerForData");
                    if (listener == null) {
                        ts = 0;
                    } else {
                        BackupProgress progress = null;
                        long initTs = 0;
                        op.startBackup(this.mContext, listener, this.callback, module, false);
                        // The listener is flushed and closed before the state is read, so it is
                        // released on this path whatever the state holds.
                        listener.flush();
                        listener.close();
                        progress = op.getBackupState();
                        if (progress != null) {
                            initTs = progress.getTimestamp();
                        }
                        ts = initTs;
                    }
                }
                info.setSpace(ts);
            }
            bundle.putParcelable(module, info);
            // Without a client, the info only goes into the local bundle.
            if (this.mClient != null) {
                this.mClient.sendMessage(Message.obtain(null, 97, 0, 0, info));
            }
        }
        return Boolean.valueOf(true);
    }

    @Override
    protected Bundle generateOutput(Object result) {
        return null;
    }
}
