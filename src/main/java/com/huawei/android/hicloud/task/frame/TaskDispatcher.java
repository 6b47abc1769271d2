/*
 * Routes each request by its code: the cloud operations and sync tasks listed here are found by
 * their CBServiceTask group, created by reflection and run on the TaskManager, module restore
 * codes become a one-device restore, and every other code goes to a BackupTaskDispatcher.
 * Registered Messengers are kept in one static set that sendToClients copies messages to. The
 * static register and unregister also forward to the most recently constructed dispatcher.
 */
package com.huawei.android.hicloud.task.frame;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskDispatcher;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.model.BackupFileInfo;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.hisync.model.HiSyncModelHelper;
import com.huawei.android.hicloud.task.baseTask.BaseTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The IBackupService world's dispatcher: hands its requests (request code and parameters) to
 * BackupTaskDispatcher, which turns a code into its task and answers the caller's Messenger.
 * Clients register with the dispatcher of the running service. The sync requests (contact, WLAN,
 * calendar) are task frame tasks (task/sync): they run on the TaskManager and their messages go
 * to the registered clients and the one that asked. So are the cloud operations (task/cloudops:
 * rename device, account photo, account refresh): when one ends, its result Bundle goes back to
 * the caller under its CBServiceTask priority (arg1 0 done, -2 cancelled, -9 failed, arg2 the
 * request code), the answer form of the backup tasks. The module screens' restores run as the
 * one-device restore of BackupTaskDispatcher.
 */
public final class TaskDispatcher {
    /**
     * Loaded by name on each request; the first class whose group equals the code is used, and a
     * class that can't be loaded or built is skipped.
     */
    private static final String[] SYNC_TASKS = {
        "com.huawei.android.hicloud.task.sync.SyncContactTask",
        "com.huawei.android.hicloud.task.sync.SyncWlanTask",
        "com.huawei.android.hicloud.task.sync.SyncCalendarTask"
    };
    /**
     * Checked before the sync tasks in dispatch(Messenger, FrameTask) and never by
     * dispatch(CodeWithParams).
     */
    private static final String[] CLOUD_OPS = {
        "com.huawei.android.hicloud.task.cloudops.RenameDeviceTask",
        "com.huawei.android.hicloud.task.cloudops.PhotoTask",
        "com.huawei.android.hicloud.task.cloudops.AccountTask"
    };
    /**
     * Static and shared by every dispatcher; each Messenger appears once, in the order first
     * added, and access is synchronized on the set itself.
     */
    private static final Set<Messenger> CLIENTS = new LinkedHashSet<>();
    /**
     * The last dispatcher constructed; read and written under the class lock.
     */
    private static TaskDispatcher current;
    private final BackupTaskDispatcher dispatcher;
    private final Context context;
    private final TaskManager taskManager;

    public TaskDispatcher(Context context, TaskManager taskManager) {
        this.dispatcher = new BackupTaskDispatcher(context, new BackupTaskManager());
        this.context = context;
        this.taskManager = taskManager;
        synchronized (TaskDispatcher.class) {
            current = this;
        }
    }

    private static synchronized TaskDispatcher getCurrent() {
        return current;
    }

    public static void register(Messenger messenger, int taskType) {
        // The client joins the set even when no dispatcher exists yet, but only a current
        // dispatcher's BackupTaskDispatcher learns of it; a null Messenger is passed on but never
        // added to the set.
        addClient(messenger);
        TaskDispatcher dispatcher = getCurrent();
        if (dispatcher != null) {
            dispatcher.dispatcher.register(messenger, taskType);
        }
    }

    public static void unregister(Messenger messenger) {
        synchronized (CLIENTS) {
            CLIENTS.remove(messenger);
        }
        TaskDispatcher dispatcher = getCurrent();
        if (dispatcher != null) {
            dispatcher.dispatcher.unregister(messenger);
        }
    }

    private static void addClient(Messenger messenger) {
        if (messenger != null) {
            synchronized (CLIENTS) {
                CLIENTS.add(messenger);
            }
        }
    }

    /** A task frame task's message, a copy to each client. */
    public static void sendToClients(Message message) {
        sendToClients(message, null);
    }

    /** A copy to each client but the one given, which had its own. */
    public static void sendToClients(Message message, Messenger except) {
        Messenger[] clients;
        synchronized (CLIENTS) {
            // Copied under the lock and sent outside it, so a failed send can call unregister,
            // which removes from the same set, without disturbing the loop.
            clients = CLIENTS.toArray(new Messenger[0]);
        }
        for (Messenger client : clients) {
            // With except null, equals is false for every client, so all of them receive a copy.
            if (client.equals(except)) {
                continue;
            }
            try {
                client.send(Message.obtain(message));
            } catch (RemoteException e) {
                // A client whose send fails is dropped from both the set and the backup
                // dispatcher.
                unregister(client);
            }
        }
    }

    /** A request the service starts itself; its answer goes nowhere. */
    public int dispatch(CodeWithParams request) {
        // Only sync codes run here. The request's parameters are reduced to BackupModuleArray,
        // syntype and synauto, leaving out keys that are absent or null, and the request code is
        // returned.
        BaseTask task = createSyncTask(request.getCode());
        if (task != null) {
            BackupParams params = request.getParams();
            MapKeyValueStore kvStore = new MapKeyValueStore();
            for (String key : new String[]{"BackupModuleArray", "syntype", "synauto"}) {
                if (params != null && params.get(key) != null) {
                    kvStore.put(key, params.get(key));
                }
            }
            return execute(task, new FrameTask(request.getCode(), kvStore));
        }
        return this.dispatcher.dispatch(request);
    }

    public int dispatch(Messenger messenger, FrameTask task) {
        // The order of checks sets precedence: cloud operation, then sync task, then module
        // restore, then a plain backup request.
        final BaseTask op = createTask(CLOUD_OPS, task.getRequestId());
        if (op != null) {
            final Messenger caller = messenger;
            final int code = task.getRequestId();
            op.init(this.context, task);
            this.taskManager.execute(new Runnable() {
                @Override
                public void run() {
                    op.run();
                    // Cancellation wins over an error: a task that was cancelled and also threw
                    // answers -2.
                    int result = op.isCancelled() ? -2 : op.getLastError() == null ? 0 : -9;
                    // The answer's what comes from the task class's CBServiceTask priority, arg1
                    // is the result and arg2 the request code; its data is whatever
                    // buildResultBundle returned.
                    Message answer = Message.obtain(null, op.getClass().getAnnotation(CBServiceTask.class).priority(), result, code);
                    answer.setData(op.getResult());
                    try {
                        // Only the asker receives this answer; the client set gets no copy, and
                        // without an asker the answer is dropped.
                        if (caller != null) {
                            caller.send(answer);
                        }
                    } catch (RemoteException e) {
                        unregister(caller);
                    }
                }
            });
            // Returned right away, before the work has run.
            return code;
        }
        BaseTask syncTask = createSyncTask(task.getRequestId());
        if (syncTask != null) {
            // The asker joins the client set, so it receives what is sent to the clients.
            addClient(messenger);
            return execute(syncTask, task);
        }
        String restoreKey = restoreKey(task.getRequestId());
        if (restoreKey != null) {
            return this.dispatcher.dispatch(messenger, restoreRequest(restoreKey));
        }
        BackupParams params = new BackupParams();
        // Every entry of the value store is copied unchanged into the backup parameters.
        for (Map.Entry<String, Object> entry : task.getValueStore().entries()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return this.dispatcher.dispatch(messenger, new CodeWithParams(task.getRequestId(), params));
    }

    private int execute(BaseTask task, FrameTask params) {
        // init comes before queueing, so TaskFrame holds the task while it waits; the request code
        // is returned at once.
        task.init(this.context, params);
        this.taskManager.execute(task);
        return params.getRequestId();
    }

    /** The key ("autosmslistkey_restore"...) of a module screen's restore code; null for others. */
    private static String restoreKey(int code) {
        // The first entry in the map's iteration order whose code matches and whose key ends in
        // _restore wins.
        for (Map.Entry<String, Integer> entry : ConfigConstants.keyCodes.entrySet()) {
            if (entry.getValue().intValue() == code && entry.getKey().endsWith("_restore")) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A module screen's restore (IBackupService.doRestoreSms...) as the one-device restore
     * (55000002): the module of its screen from the device that the screen's restore flag names.
     */
    private static CodeWithParams restoreRequest(String restoreKey) {
        // The suffix is cut off before the module lookup: autosmslistkey_restore, 22 characters
        // less 8, gives autosmslistkey.
        String module = HiSyncModelHelper.getCloudModule(restoreKey.substring(0, restoreKey.length() - "_restore".length()));
        // The file record is built from time 0 and lists only this one module.
        BackupFileInfo file = new BackupFileInfo(BackupUtils.formatDbankDateString(0L), null, 0L, 0L);
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        modules.add(new ModuleInfo(module, 0));
        file.setModules(modules);
        BackupParams params = new BackupParams();
        // The device comes from the screen's restore flag; the date parameter is 0, like the
        // file's.
        params.put("BackupDeviceIMEI", HiSyncModelHelper.getRestoreFlag(restoreKey));
        params.put("restoreFile", file);
        params.put("BackupDATE", Long.valueOf(0L));
        params.put("BackupModule", new String[]{module});
        return new CodeWithParams(55000002, params);
    }

    /** The task/sync task whose CBServiceTask group is the code; null for other requests. */
    private static BaseTask createSyncTask(int code) {
        return createTask(SYNC_TASKS, code);
    }

    /** The task of the list whose CBServiceTask group is the code; null when none is. */
    private static BaseTask createTask(String[] names, int code) {
        // Each call loads the classes by name and builds a fresh instance through the no-argument
        // constructor, so no task object is reused; a class without the annotation is passed over.
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name);
                CBServiceTask info = cls.getAnnotation(CBServiceTask.class);
                if (info != null && info.group() == code) {
                    return (BaseTask) cls.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                // a sync task left out of the build serves no request
            }
        }
        return null;
    }
}
