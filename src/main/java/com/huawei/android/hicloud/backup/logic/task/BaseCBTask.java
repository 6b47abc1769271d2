/*
 * Base for backup tasks run as Runnables. run moves the state from READY to RUN to DONE, checks
 * the aborted flag before and after beforeWorkStart, calls doWork, and records any exception in
 * mError instead of rethrowing it. afterWorkDone is called from the finally block, with null when
 * doWork failed, after a main task has been removed from BackupTaskManager. The setters wire in
 * the request, response, IPC clients and context before run; setContext opens the shared
 * preferences and settings that subclasses read.
 */
package com.huawei.android.hicloud.backup.logic.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.IPCResponse;
import com.huawei.android.hicloud.backup.logic.IpcClient;
import com.huawei.android.hicloud.backup.logic.media.MediaBackupManager;
import com.huawei.android.hicloud.backup.logic.task.progress.ProgressInfo;
import com.huawei.android.hicloud.backup.notification.BackupNotification;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.HiSyncLog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public abstract class BaseCBTask<Result> implements ICBTask
{
    /**
     * Non-negative number drawn from the shared MCOUNT counter; shown by toString and used by
     * HandlerTask as the response's request stamp.
     */
    private final int mIdentifier;
    
    private volatile Thread mRunner;

    /**
     * Exception caught in run, including TaskAbortException; stays null when beforeWorkStart and
     * doWork complete normally.
     */
    protected Exception mError; 
    protected CodeWithParams mRequest;
    
    public volatile ProgressInfo mProgressInfo = new ProgressInfo();

    protected IPCResponse mResponse;

    protected IpcClient mClient;
    
    protected IpcClient recordingClient;
    
    protected IpcClient otherMClient;

    protected IpcClient notepadClient;
    
    protected BackupNotification notifyManager;
    
    protected SharedPreferences reportSp;
    
    protected SharedPreferences runReportSp;

    protected SharedPreferences autoBackupSp;

    protected SharedPreferences userInfoSp;

    protected String loginUserName;

    /**
     * Volatile so that a write from another thread is seen by tryAbort in the running thread.
     */
    protected volatile boolean aborted = false;
    
    protected CloudBackupSettings mSettingMgr;
    
    public MediaBackupManager bm;
    
    /**
     * Shared by all task instances, so identifiers differ between tasks until the counter wraps.
     */
    private static final AtomicInteger MCOUNT = new AtomicInteger(0);

    /**
     * Yes, public.
     */
    public Context mContext;

    private volatile TaskState2 mState = TaskState2.READY;

    public BaseCBTask()
    {
        int count = MCOUNT.incrementAndGet();
        // After overflow the count goes negative, and adding Integer.MIN_VALUE wraps it back to
        // non-negative: MIN_VALUE maps to 0 and -1 maps to MAX_VALUE.
        int id = count < 0 ? count + Integer.MIN_VALUE : count;
        mIdentifier = id;
        bm = new MediaBackupManager();
    }
    
    /**
     * Before calling <code>doWork</code> and <code>afterWorkDone</code>.
     */
    protected void beforeWorkStart(){}

    /**
     * Does the task's work; the result is passed to <code>afterWorkDone</code>.
     */
    protected abstract Result doWork() throws NSOperateException, IOException, JSONException;

    protected abstract void afterWorkDone(final Result result);

    @Override
    public void run()
    {
        mState = TaskState2.RUN;
        Result ret = null;
        try
        {
            // Checked twice so that an abort set during beforeWorkStart stops the task before
            // doWork begins.
            tryAbort();
            beforeWorkStart();
            tryAbort();
            ret = doWork();
        }
        catch (Exception e)
        {
            // Failures, aborts included, are not rethrown; subclasses such as HandlerTask read
            // mError when building the result.
            mError = e;

            if (HiSyncLog.isLoggable(Log.WARN))
            {
                HiSyncLog.warnWithThrowable("CBTask", "A task has failed.", e);
            }
        }
        finally
        {
            if (HiSyncLog.isLoggable(Log.INFO))
            {
                HiSyncLog.info("CBTask", "this == " + this);
            }
            
            if (this instanceof IMainCBTask)
            {
                BackupTaskManager.removeTask((IMainCBTask)this);
            }
            
            // Runs on every path; if it throws, mState stays RUN and isDone remains false.
            afterWorkDone(ret);
            mState = TaskState2.DONE;
        }
    }

    @Override
    public void setRequest(CodeWithParams request)
    {
        this.mRequest = request;
    }

    @Override
    public int getRequestCode()
    {
        // Gives 0 when no request is set, whereas getTaskType throws in that case.
        return mRequest != null ? mRequest.getCode() : 0;
    }

    @Override
    public boolean isDone()
    {
        return mState == TaskState2.DONE;
    }

    @Override
    public final boolean isAborted()
    {
        return this.aborted;
    }

    /**
     * Throws a <code>TaskAbortException</code> if the task has been aborted.
     */
    public void tryAbort() throws TaskAbortException
    {
        if (isAborted())
        {
            throw new TaskAbortException();
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(getClass().getSimpleName()).append('@').append(getIdentifier());
        // Produces text such as "HandlerTask@3[RUN, normal]".
        sb.append("[").append(mState).append(", ").append(aborted ? "aborted" : "normal").append("]");

        return sb.toString();
    }

    @Override
    public int getIdentifier()
    {
        return mIdentifier;
    }

    @Override
    public void setResponse(IPCResponse r)
    {
        this.mResponse = r;
    }

    /**
     * Must be called before run for any work that reads these fields; mode 0 opens private
     * preference files.
     */
    @Override
    public void setContext(Context context)
    {
        this.mContext = context;
        notifyManager = new BackupNotification(mContext);
        reportSp = this.mContext.getSharedPreferences("cloudbackupreport", 0);
        runReportSp =  this.mContext.getSharedPreferences("runcloudbackupreport", 0);
        autoBackupSp =  mContext.getSharedPreferences("deviceNameSp", 0);
        mSettingMgr = CloudBackupSettings.getInstance(mContext);
        userInfoSp = this.mContext.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        loginUserName = BackupUtils.getBackupTimeKey(userInfoSp);
    }

    @Override
    public void setClient(IpcClient clientService)
    {
        this.mClient = clientService;
    }

    @Override
    public void setOtherClient(IpcClient clientService)
    {
        this.otherMClient = clientService;
    }
    
    @Override
    public void setNotepadClient(IpcClient c) {
        this.notepadClient = c;
    }
    
    @Override
    public void setRecordingClient(IpcClient clientService)
    {
        this.recordingClient = clientService;
    }
    
    @Override
    public int getTaskType()
    {
        if (mRequest == null)
        {
            throw new IllegalArgumentException("request is null");
        }

        return mRequest.getCode();
    }

    @Override
    public void resetAbort()
    {
        aborted = false;
    }

    public ProgressInfo getmProgressInfo() {
        synchronized (mProgressInfo) {
            return mProgressInfo;
        }
    }

    public void setmProgressInfo(ProgressInfo mProgressInfo) {
        synchronized (mProgressInfo) {
            this.mProgressInfo = mProgressInfo;
        }
    }
}
