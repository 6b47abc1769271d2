package com.huawei.android.hicloud.task.frame;

import android.content.Context;
import android.os.Messenger;

import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskDispatcher;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;

import java.util.Map;

/**
 * The IBackupService world's dispatcher: hands its requests (request code and parameters) to
 * BackupTaskDispatcher, which turns a code into its task and answers the caller's Messenger.
 * Clients register with the dispatcher of the running service.
 */
public final class TaskDispatcher {
    private static TaskDispatcher current;
    private final BackupTaskDispatcher dispatcher;

    public TaskDispatcher(Context context, TaskManager taskManager) {
        this.dispatcher = new BackupTaskDispatcher(context, new BackupTaskManager());
        synchronized (TaskDispatcher.class) {
            current = this;
        }
    }

    private static synchronized TaskDispatcher getCurrent() {
        return current;
    }

    public static void register(Messenger messenger, int taskType) {
        TaskDispatcher dispatcher = getCurrent();
        if (dispatcher != null) {
            dispatcher.dispatcher.register(messenger, taskType);
        }
    }

    public static void unregister(Messenger messenger) {
        TaskDispatcher dispatcher = getCurrent();
        if (dispatcher != null) {
            dispatcher.dispatcher.unregister(messenger);
        }
    }

    /** A request the service starts itself; its answer goes nowhere. */
    public int dispatch(CodeWithParams request) {
        return this.dispatcher.dispatch(request);
    }

    public int dispatch(Messenger messenger, FrameTask task) {
        BackupParams params = new BackupParams();
        for (Map.Entry<String, Object> entry : task.getValueStore().entries()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return this.dispatcher.dispatch(messenger, new CodeWithParams(task.getRequestId(), params));
    }
}
