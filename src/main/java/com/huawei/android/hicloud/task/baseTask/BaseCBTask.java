/*
 * Base for background tasks that run once. run sets the state to RUN, checks the aborted flag
 * before and after onPrepare, then calls doInBackground, and always hands the result to onResult
 * before marking DONE; the result is null on failure. Callers set a task up through setRequest,
 * setListener and attach. attach must supply the context before initDialog builds the notifier.
 * Each instance gets a sequential id from a shared atomic counter, which toString shows in logs.
 */
package com.huawei.android.hicloud.task.baseTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.hicloud.task.TaskAbortedException;
import com.huawei.android.hicloud.task.backup.ModuleBackupTask;
import com.huawei.android.hicloud.task.d.ModuleRestoreTask;
import com.huawei.android.hicloud.task.sync.ContactSyncBaseTask;
import com.huawei.android.hicloud.task.frame.FrameTask;
import com.huawei.android.hicloud.task.frame.TaskFrame;
import com.huawei.android.hicloud.task.frame.TaskListener;
import com.huawei.android.hicloud.task.frame.TaskStats;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public abstract class BaseCBTask<Result> implements ICBTask {
    /**
     * Shared across all instances; incrementAndGet gives each new task a distinct id until the int
     * wraps.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Volatile so that a flag set from another thread is seen by checkAborted on the running
     * thread.
     */
    protected volatile boolean aborted = false;
    protected Context context;
    protected Exception lastException;
    protected FrameTask request;
    protected TaskListener listener;
    protected SyncNotifier progressDialog;
    protected SharedPreferences preferences;
    protected volatile TaskStats taskStats = new TaskStats();
    private volatile TaskState2 state = TaskState2.READY;
    private final int taskId;

    protected abstract Result doInBackground() throws IOException, JSONException;

    protected abstract void onResult(Result result);

    public BaseCBTask() {
        int currentId = idCounter.incrementAndGet();
        // Once the counter passes Integer.MAX_VALUE it returns negatives, and adding MIN_VALUE
        // wraps them back; e.g. MIN_VALUE becomes 0 and MIN_VALUE + 1 becomes 1.
        if (currentId < 0) {
            currentId += Integer.MIN_VALUE;
        }
        this.taskId = currentId;
    }

    protected void initDialog() {
        this.progressDialog = new SyncNotifier(this.context);
    }

    protected void onPrepare() {
    }

    @Override
    public void run() {
        Result result = null;
        this.state = TaskState2.RUN;
        try {
            checkAborted();
            onPrepare();
            checkAborted();
            result = doInBackground();
        } catch (Exception e) {
            this.lastException = e;
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("CBTask", "A task has failed.", e);
            }
        } finally {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("CBTask", "this == " + this);
            }
            // Only module backup, module restore and contact sync tasks are passed to
            // TaskFrame.addTask, after the work and before onResult.
            if ((this instanceof ModuleBackupTask) || ((this instanceof ModuleRestoreTask) || (this instanceof ContactSyncBaseTask))) {
                TaskFrame.addTask((BaseTask) this);
            }
            onResult(result);
            // DONE is set only after onResult returns, so isDone stays false while the result is
            // still being delivered.
            this.state = TaskState2.DONE;
        }
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final void setRequest(FrameTask request) {
        this.request = request;
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final int getRequestId() {
        // Returns 0 when no request has been set, unlike requireRequestId, which throws.
        return this.request != null ? this.request.getRequestId() : 0;
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final boolean isDone() {
        return this.state == TaskState2.DONE;
    }

    public final boolean isAborted() {
        return this.aborted;
    }

    private void checkAborted() throws TaskAbortedException {
        if (this.aborted) {
            throw new TaskAbortedException();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append('@');
        sb.append(this.taskId);
        sb.append("[");
        sb.append(this.state);
        sb.append(", ");
        sb.append(this.aborted ? "aborted" : "normal");
        sb.append("]");
        return sb.toString();
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final int getTaskId() {
        return this.taskId;
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final void attach(Context context) {
        // The context must be stored before initDialog runs, because initDialog builds the
        // SyncNotifier from it.
        this.context = context;
        initDialog();
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final int requireRequestId() {
        if (this.request != null) {
            return this.request.getRequestId();
        }
        throw new IllegalArgumentException("request is null");
    }

    @Override // com.huawei.android.hicloud.task.baseTask.ICBTask
    public final void resetAborted() {
        this.aborted = false;
    }
}
