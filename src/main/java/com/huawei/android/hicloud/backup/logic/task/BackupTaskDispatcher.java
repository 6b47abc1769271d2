/*
 * Routes each request to a new task object: a class table, built once by reflection from the task
 * names and their CBServiceTask annotations, maps request codes to classes. Callers are tracked as
 * IpcClients keyed by Messenger, created on register or on first dispatch, with one shared local
 * client for requests that come without a Messenger. Each dispatch fills the task's request,
 * context, client and answer code, lets the client accept it, then passes it to BackupTaskManager,
 * whose pool runs it.
 */
package com.huawei.android.hicloud.backup.logic.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.IPCResponse;
import com.huawei.android.hicloud.backup.logic.IpcClient;
import com.huawei.android.util.HiSyncLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a request code into its task (the class whose CBServiceTask.taskType is the code; its
 * priority is the code of the answer), gives it the caller's IpcClient and hands it to the
 * BackupTaskManager. Task classes are looked up by name so that one left out of the build only
 * makes its own request fail.
 */
public final class BackupTaskDispatcher {
    private static final String IMP = "com.huawei.android.hicloud.backup.logic.task.imp.";
    private static final String[] TASK_CLASSES = {
        "AutoBackupTask", "NotepadBackupTask", "RecordingKeyBackupTask", "ModuleRestoreTask",
        "DeleteModulesTask", "QueryDevicesTask", "QueryModulesTask", "QuerySmsCallTask",
        "QueryModuleSpaceTask", "RenameDeviceTask", "PhotoBitmapTask", "CloudAccountTask"
    };
    /** Codes served by AutoBackupTask besides its own: the sms and call log auto backups. */
    private static final int[] AUTO_BACKUP_ALIASES = {55000014, 55000015};

    /**
     * Built lazily once under the class lock and never rebuilt, so a class missing at the first
     * lookup stays missing for the process.
     */
    private static Map<Integer, Class<?>> taskClasses;

    private final Context context;
    private final BackupTaskManager manager;
    /**
     * Its lock also covers creating localClient; Messenger equality follows its binder, so a
     * caller's messenger maps to one client.
     */
    private final Map<Messenger, IpcClient> clients = new HashMap<>();
    private IpcClient localClient;

    public BackupTaskDispatcher(Context context, BackupTaskManager manager) {
        this.context = context;
        this.manager = manager;
    }

    private static synchronized Map<Integer, Class<?>> getTaskClasses() {
        if (taskClasses == null) {
            taskClasses = new HashMap<>();
            for (String name : TASK_CLASSES) {
                try {
                    Class<?> cls = Class.forName(IMP + name);
                    CBServiceTask info = cls.getAnnotation(CBServiceTask.class);
                    if (info != null) {
                        // A class without the annotation is left out of the table, so its code
                        // finds no task.
                        taskClasses.put(info.taskType(), cls);
                    }
                    if ("AutoBackupTask".equals(name)) {
                        // The aliases map to the same class; dispatch tells them apart by
                        // comparing the request code with taskType.
                        for (int code : AUTO_BACKUP_ALIASES) {
                            taskClasses.put(code, cls);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    HiSyncLog.warn("BackupTaskDispatcher", "task class not built: " + name);
                }
            }
        }
        return taskClasses;
    }

    public final void register(Messenger messenger, int flags) {
        if (messenger == null) {
            return;
        }
        synchronized (this.clients) {
            IpcClient client = this.clients.get(messenger);
            // A second register keeps the existing client and its tasks, updating only the flags.
            if (client == null) {
                this.clients.put(messenger, new IpcClient(messenger, flags));
            } else {
                client.setFlags(flags);
            }
        }
    }

    public final void unregister(Messenger messenger) {
        if (messenger == null) {
            return;
        }
        synchronized (this.clients) {
            IpcClient client = this.clients.remove(messenger);
            if (client != null) {
                // The client's tasks are cleared as it leaves; later dispatches from that
                // messenger make a new client with flags 0.
                client.clearTasks();
            }
        }
    }

    /** A request the service starts itself (alarm, network back): its answer goes nowhere. */
    public final int dispatch(CodeWithParams request) {
        synchronized (this.clients) {
            if (this.localClient == null) {
                this.localClient = new IpcClient(new Messenger(new Handler(Looper.getMainLooper())), 0);
            }
        }
        return dispatch(this.localClient, request);
    }

    /**
     * Returns the task's identifier, which comes back as arg2 of its answer; -1 when no task
     * serves the code or the caller has too many tasks.
     */
    public final int dispatch(Messenger messenger, CodeWithParams request) {
        if (messenger == null) {
            return dispatch(request);
        }
        IpcClient client;
        synchronized (this.clients) {
            client = this.clients.get(messenger);
            // An unregistered messenger is registered on the spot with flags 0.
            if (client == null) {
                client = new IpcClient(messenger, 0);
                this.clients.put(messenger, client);
            }
        }
        return dispatch(client, request);
    }

    private int dispatch(IpcClient client, CodeWithParams request) {
        Class<?> cls = getTaskClasses().get(request.getCode());
        if (cls == null) {
            HiSyncLog.warn("BackupTaskDispatcher", "no task for request " + request.getCode());
            return -1;
        }
        ICBTask task;
        try {
            // Needs a no-argument constructor; a missing one or one this class cannot access gives
            // -1.
            task = (ICBTask) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            HiSyncLog.warn("BackupTaskDispatcher", "cannot create task " + cls.getName());
            return -1;
        }
        // Everything is set before addTask and execute, so a worker never runs a task without its
        // request, context, client or answer.
        task.setRequest(request);
        task.setContext(this.context);
        task.setClient(client);
        IPCResponse response = new IPCResponse(Message.obtain());
        // For the class's own code the answer code is its priority, e.g. 55000001 gives 66000001
        // for AutoBackupTask.
        CBServiceTask info = cls.getAnnotation(CBServiceTask.class);
        // An alias code is answered under its own code plus 11000000, as 55000014 by 66000014.
        response.setResponseCode(info.taskType() == request.getCode() ? info.priority() : request.getCode() + 11000000);
        task.setResponse(response);
        // When the client refuses the task, it is never run and the caller gets -1.
        if (!client.addTask(task)) {
            return -1;
        }
        this.manager.execute(task);
        return task.getIdentifier();
    }
}
