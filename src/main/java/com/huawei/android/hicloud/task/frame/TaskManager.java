/*
 * Owns a three-thread pool that execute creates on demand and stop shuts down. All task queries
 * delegate to TaskFrame's static list or to BackupTaskManager, so they answer for every manager,
 * not just this one. A module key counts as sync when it is one of the three listed, and as backup
 * otherwise.
 */
package com.huawei.android.hicloud.task.frame;

import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.task.baseTask.BaseTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the task frame's tasks on a worker pool between start() and stop(), and answers the
 * screens' questions about them: backups are the auto backup modules, syncs the contact, wlan
 * and calendar ones.
 */
public final class TaskManager {
    private static final String[] SYNC_KEYS = {"synccontactkey", "syncwlankey", "synccalendarkey"};
    /**
     * Guarded by this object's lock; null before the first start and after stop.
     */
    private ExecutorService executor;

    public synchronized void start() {
        if (this.executor == null || this.executor.isShutdown()) {
            // At most three tasks run at once; the rest queue.
            this.executor = Executors.newFixedThreadPool(3);
        }
    }

    public synchronized void stop() {
        stopAll();
        if (this.executor != null) {
            // Interrupts running work and discards queued work, after every task has been flagged
            // cancelled.
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    public synchronized void execute(BaseTask task) {
        // Starting here lets execute work again after stop.
        start();
        this.executor.execute(task);
    }

    /** Work around a frame task (its run and what follows it) on the same pool. */
    public synchronized void execute(Runnable work) {
        start();
        this.executor.execute(work);
    }

    public static List<BaseTask> getTasks() {
        return TaskFrame.getTasks();
    }

    public static List<BaseTask> getAllTasks() {
        return new ArrayList<>(TaskFrame.getTasks());
    }

    /**
     * A backup or sync runs or waits: a backup of the backup service (BackupTaskManager) or a task
     * frame task of a module; the cloud operations (account, photo, rename) have no module.
     */
    public static boolean isTaskRunning() {
        if (BackupTaskManager.isAutoBackupRunning() || BackupTaskManager.isBackupRunning()) {
            return true;
        }
        for (BaseTask task : TaskFrame.getTasks()) {
            // Any task with a module key counts, whatever its state; cloud operations have none
            // and never count.
            if (task.getKey() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only STATE_RUNNING counts here, for tasks of any key or none.
     */
    public static boolean hasRunningTask() {
        for (BaseTask task : TaskFrame.getTasks()) {
            if (task.getState() == BaseTask.STATE_RUNNING) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTaskRunning(String key) {
        return TaskFrame.isTaskRunning(key);
    }

    public static boolean hasTask(String key) {
        return TaskFrame.hasTask(key);
    }

    private static boolean isSyncKey(String key) {
        for (String k : SYNC_KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSyncTask(String key) {
        return isSyncKey(key) && TaskFrame.hasTask(key);
    }

    public static boolean isSyncTaskActive(String key) {
        return isSyncKey(key) && TaskFrame.isTaskRunning(key);
    }

    public static boolean hasBackupTask(String key) {
        // A null key is not a sync key, so it matches every held task through TaskFrame.
        return !isSyncKey(key) && TaskFrame.hasTask(key);
    }

    public static void stopAll() {
        TaskFrame.cancelAllTasks();
    }

    /** Backups wait for the network: the running ones are cancelled and retried later. */
    public static void onNetworkUnavailable() {
        for (BaseTask task : TaskFrame.getTasks()) {
            // Tasks without a key, such as cloud operations, are not sync keys either, so they are
            // cancelled too; sync tasks keep running.
            if (!isSyncKey(task.getKey())) {
                task.setCancelled(true);
            }
        }
    }

    public static void onLowBattery() {
        // Low battery is handled exactly like a lost network.
        onNetworkUnavailable();
    }
}
