/*
 * Owns a fixed pool of three worker threads and a static list of running main tasks shared by all
 * instances. execute lists a main task and submits it. The static queries copy the list under its
 * lock and match request codes, and release aborts every listed task before stopping the pool.
 */
package com.huawei.android.hicloud.backup.logic.task;

import com.huawei.android.hicloud.backup.utils.BackupConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the backup service's tasks on a worker pool and keeps the main tasks that have not finished,
 * so screens and receivers can ask what is running. A main task leaves the list from
 * BaseCBTask.run before it reports its result.
 */
public final class BackupTaskManager {
    /**
     * Static and locked on itself, so every instance and the static queries see one list.
     */
    private static final List<IMainCBTask> RUNNING = new ArrayList<>();
    /** Auto backups of sms, call log, notepad and recording. */
    private static final int[] AUTO_BACKUP_CODES = {55000014, 55000015, 55000016, 55000018};
    private static final int BACKUP_CODE = 55000001;
    private static final int RESTORE_CODE = 55000002;

    private ExecutorService executor;

    public final synchronized void init() {
        if (this.executor == null || this.executor.isShutdown()) {
            // With three threads, a fourth task waits in the pool's queue; the pool is recreated
            // after release because execute calls init.
            this.executor = Executors.newFixedThreadPool(3);
        }
    }

    public final synchronized void release() {
        // Tasks are told to abort before shutdownNow interrupts the workers; release does not
        // clear the list itself.
        for (IMainCBTask task : getRunningTasks()) {
            task.abort();
        }
        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }
    }

    final synchronized void execute(ICBTask task) {
        init();
        // Listed before submission, so the entry exists by the time the task's run removes it;
        // only IMainCBTask instances are listed.
        if (task instanceof IMainCBTask) {
            synchronized (RUNNING) {
                RUNNING.add((IMainCBTask) task);
            }
        }
        this.executor.execute(task);
    }

    public static void removeTask(IMainCBTask task) {
        synchronized (RUNNING) {
            RUNNING.remove(task);
        }
    }

    public static List<IMainCBTask> getRunningTasks() {
        synchronized (RUNNING) {
            // A copy, so callers can iterate and call into tasks without holding the lock.
            return new ArrayList<>(RUNNING);
        }
    }

    private static boolean hasCode(int code) {
        for (IMainCBTask task : getRunningTasks()) {
            if (task.getRequestCode() == code) {
                return true;
            }
        }
        return false;
    }

    /** Whether the auto backup of a switch key (autosmslistkey, notepad...) is running. */
    public static boolean hasTask(String key) {
        // An unknown key has no code and gives false.
        Integer code = BackupConstant.autoBackupRequestCodes.get(key);
        return code != null && hasCode(code.intValue());
    }

    public static boolean isTaskRunning(String key) {
        return hasTask(key);
    }

    public static boolean isTaskRunning() {
        return !getRunningTasks().isEmpty();
    }

    public static boolean isRunning() {
        return isTaskRunning();
    }

    public static boolean isAutoBackupRunning() {
        for (int code : AUTO_BACKUP_CODES) {
            if (hasCode(code)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the manual backup runs; each auto backup asks for its own module (hasTask). */
    public static boolean isBackupRunning() {
        return hasCode(BACKUP_CODE);
    }

    public static boolean hasBackupTask() {
        return isBackupRunning();
    }

    public static boolean hasRestoreTask() {
        return hasCode(RESTORE_CODE);
    }

    /** Stops the running auto backups, as on low battery. */
    public static void interruptAutoBackup() {
        for (IMainCBTask task : getRunningTasks()) {
            for (int code : AUTO_BACKUP_CODES) {
                // Matches any of the four auto backup codes; the manual backup 55000001 is left
                // running.
                if (task.getRequestCode() == code) {
                    task.doTaskInterrupt(false);
                }
            }
        }
    }
}
