/*
 * Drives TaskFrame and TaskManager with EchoTask, a BaseTask whose runTask returns the "name"
 * value from its FrameTask store and whose bundle exposes it as "result". The numeric code given
 * to init picks the module key the task is filed under. Creating a task is enough to register it,
 * so queries made right after create already see it, and run takes it off again. The registry is
 * reached through static calls and outlives a test, so clear removes every task that a test left
 * unrun.
 */
package com.huawei.android.hicloud.task.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.android.hicloud.backup.logic.MapKeyValueStore;
import com.huawei.android.hicloud.task.baseTask.BaseTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The task frame as the screens and observers ask it: a task is known under its module key from
 * creation to end, sync and backup keys are told apart, and cancelling all marks every task.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFrameTest {
    /**
     * sawCancel holds isCancelled as seen inside runTask, so a test can tell whether runTask was
     * reached at all.
     */
    static final class EchoTask extends BaseTask<String> {
        boolean sawCancel;

        @Override
        protected String runTask() {
            this.sawCancel = isCancelled();
            return (String) this.params.getValueStore().get("name");
        }

        @Override
        protected Bundle buildResultBundle(Object obj) {
            Bundle b = new Bundle();
            b.putString("result", (String) obj);
            return b;
        }
    }

    @After
    public void clear() {
        // Without this, keys such as "autosmslistkey" from one test would still answer hasTask in
        // the next.
        for (BaseTask t : TaskFrame.getTasks()) {
            TaskFrame.removeTask(t);
        }
    }

    /**
     * The code sets the key; as the tests show, 55000004 maps to "synccontactkey", 55000006 to
     * "synccalendarkey" and 55000014 to "autosmslistkey".
     */
    private static EchoTask create(int code, String name) {
        MapKeyValueStore store = new MapKeyValueStore();
        store.put("name", name);
        EchoTask task = new EchoTask();
        task.init(RuntimeEnvironment.getApplication(), new FrameTask(code, store));
        return task;
    }

    @Test
    public void taskIsKnownUnderItsModuleFromCreationToEnd() {
        EchoTask task = create(55000004, "contacts");
        // Registered but not started: pending and not running, and filed as a sync task rather
        // than a backup task.
        assertTrue(TaskFrame.hasTask("synccontactkey"));
        assertTrue(TaskFrame.isTaskPending("synccontactkey"));
        assertFalse(TaskFrame.isTaskRunning("synccontactkey"));
        assertTrue(TaskManager.hasSyncTask("synccontactkey"));
        assertFalse(TaskManager.hasBackupTask("synccontactkey"));
        assertEquals(55000004, task.getTaskType());

        // run executes on the test thread, so its result and the task's removal can be checked
        // right after it returns.
        task.run();

        assertEquals("contacts", task.getResult().getString("result"));
        assertFalse(TaskFrame.hasTask("synccontactkey"));
        assertFalse(TaskManager.isTaskRunning());
    }

    /** The dashboard reads isTaskRunning as "a backup or sync runs": a cloud operation (account photo) is neither. */
    @Test
    public void onlyModuleTasksCountAsRunning() {
        // Code 55000020 registers a task that TaskManager does not count as running; 55000014
        // does.
        create(55000020, "photo url");
        assertFalse(TaskManager.isTaskRunning());
        create(55000014, "sms");
        assertTrue(TaskManager.isTaskRunning());
    }

    @Test
    public void backupKeysAreNotSyncKeys() {
        create(55000014, "sms");
        assertTrue(TaskManager.hasBackupTask("autosmslistkey"));
        assertFalse(TaskManager.hasSyncTask("autosmslistkey"));
        assertFalse(TaskFrame.hasTask("autocallloglistkey"));
        // Code 55000009 has no module key at all.
        assertNull(TaskFrame.keyOf(55000009));
    }

    @Test
    public void cancelAllMarksTasksAndTheyDoNotWork() {
        EchoTask task = create(55000006, "calendar");
        // Cancelling sets the frame's stopped flag and marks the registered task as cancelled
        // under its key.
        TaskFrame.cancelAllTasks();
        assertTrue(TaskFrame.isStopped());
        assertTrue(TaskFrame.isCanceled("synccalendarkey"));
        task.run();
        // runTask is never reached: sawCancel keeps its default false, and the result bundle is
        // present but has no "result".
        assertFalse(task.sawCancel);
        assertNotNull(task.getResult());
        assertNull(task.getResult().getString("result"));
        // Creating a new task clears the stopped state.
        create(55000005, "wlan");
        assertFalse(TaskFrame.isStopped());
    }

    @Test
    public void networkLossCancelsBackupsButNotSyncs() {
        EchoTask backup = create(55000015, "calllog");
        EchoTask sync = create(55000004, "contacts");
        // Network loss cancels the task under backup code 55000015 and leaves the one under sync
        // code 55000004 running.
        TaskManager.onNetworkUnavailable();
        assertTrue(backup.isCancelled());
        assertFalse(sync.isCancelled());
    }
}
