/*
 * Keeps a static list of live tasks and a fixed map from request code to module key, and answers
 * per-key questions by scanning a snapshot of the list; some answers also ask BackupTaskManager.
 * Tasks join in BaseTask.init and leave at the end of BaseTask.run. cancelAllTasks flags them all
 * and sets stopped until the next task is added.
 */
package com.huawei.android.hicloud.task.frame;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.task.baseTask.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks of the task frame, from the moment they are created until they end, looked up by
 * module key (the settings switch the task belongs to). Screens and observers ask it whether a
 * backup or sync of a module waits, runs or was cancelled.
 */
public final class TaskFrame {
    /**
     * Filled once at class load and only read afterwards; a code not listed has no key.
     */
    private static final Map<Integer, String> KEYS = new HashMap<>();
    /**
     * Guarded by its own lock; addTask keeps each task in it only once.
     */
    private static final List<BaseTask> TASKS = new ArrayList<>();
    private static volatile boolean stopped;

    static {
        KEYS.put(55000014, "autosmslistkey");
        KEYS.put(55000015, "autocallloglistkey");
        KEYS.put(55000016, "notepad");
        KEYS.put(55000018, "autorecordingkey");
        KEYS.put(55000021, "autophonemanagerkey");
        KEYS.put(55000004, "synccontactkey");
        KEYS.put(55000005, "syncwlankey");
        KEYS.put(55000006, "synccalendarkey");
    }

    private TaskFrame() {
    }

    /** The module key of a request code, or null for requests of no module. */
    public static String keyOf(int requestCode) {
        return KEYS.get(requestCode);
    }

    public static void addTask(BaseTask task) {
        synchronized (TASKS) {
            if (!TASKS.contains(task)) {
                TASKS.add(task);
            }
            // Any add clears stopped, even for a task already held.
            stopped = false;
        }
    }

    public static void removeTask(BaseTask task) {
        synchronized (TASKS) {
            TASKS.remove(task);
        }
    }

    public static List<BaseTask> getTasks() {
        synchronized (TASKS) {
            // A copy, so callers iterate without the lock and don't see later changes.
            return new ArrayList<>(TASKS);
        }
    }

    private static boolean any(String key, int state) {
        for (BaseTask task : getTasks()) {
            // A null key matches every task and a negative state every state, e.g. any(null, -1)
            // is true while any task is held.
            if ((key == null || key.equals(task.getKey())) && (state < 0 || task.getState() == state)) {
                return true;
            }
        }
        return false;
    }

    /** A task of the module waits or runs; for a backup key, also the backup service's backup of it. */
    public static boolean hasTask(String key) {
        return any(key, -1) || BackupTaskManager.hasTask(key);
    }

    public static boolean isTaskPending(String key) {
        return any(key, BaseTask.STATE_PENDING);
    }

    public static boolean isTaskRunning(String key) {
        // Unlike isTaskPending and isTaskDone, running also counts the backup service's tasks.
        return any(key, BaseTask.STATE_RUNNING) || BackupTaskManager.hasTask(key);
    }

    public static boolean isRunning(String key) {
        return hasTask(key);
    }

    /** A task of the module has ended but is still held (its result not yet taken). */
    public static boolean isTaskDone(String key) {
        return any(key, BaseTask.STATE_DONE);
    }

    public static boolean isCanceled(String key) {
        for (BaseTask task : getTasks()) {
            // A null key matches nothing here, unlike in any.
            if (key != null && key.equals(task.getKey()) && task.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStopped() {
        return stopped;
    }

    /** Cancels every task, as on account change; running ones stop at their next check. */
    public static void cancelAllTasks() {
        // Only flags are set: running tasks stop where they check, queued ones skip their work
        // when run, and tasks added later are unaffected.
        for (BaseTask task : getTasks()) {
            task.setCancelled(true);
        }
        stopped = true;
    }
}
