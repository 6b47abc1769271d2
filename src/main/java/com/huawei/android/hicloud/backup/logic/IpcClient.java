/*
 * Wraps an Android Messenger that sends messages to a remote side, and tracks at most 12 pending
 * tasks for that side. When a send fails because the remote process is gone (DeadObjectException),
 * the client is marked disconnected. Other remote errors are only logged. addTask uses the flag
 * bits to refuse or abort a running task of the same type, and drops finished tasks while it
 * scans. Every access to the task list is synchronized on the list itself.
 */
package com.huawei.android.hicloud.backup.logic;

import android.os.DeadObjectException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.task.ICBTask;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IpcClient {

    private final Messenger messenger;

    private int flags;

    /**
     * Starts true, and only sendMessage clears it, once the remote process has died.
     */
    private boolean connected = true;

    private List<ICBTask> tasks = new ArrayList<>(12);

    public IpcClient(Messenger messenger, int flags) {
        this.messenger = messenger;
        this.flags = flags;
    }

    public final void sendResponse(IPCResponse response) {
        if (response != null) {
            Message msg = response.getMessage();
            if (msg != null) {
                sendMessage(msg);
                return;
            }
        }
        // Reached for a null response or one whose getMessage returns null.
        throw new IllegalArgumentException("response is bad");
    }

    public final void sendMessage(Message msg) {
        try {
            this.messenger.send(msg);
        } catch (RemoteException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("IPCClient", "send message fail with fatal error.", e);
            }

            if (e instanceof DeadObjectException) {
                this.connected = false;
            }
        }
    }

    public final boolean addTask(ICBTask task) {
        // Bit 1: refuse a task whose type is already running; bit 2: abort the running one of that type.
        boolean tagSingle = (this.flags & 1) != 0;
        boolean tagAbort = (this.flags & 2) != 0;
        synchronized (this.tasks) {
            Iterator<ICBTask> it = tasks.iterator();
            while (it.hasNext()) {
                ICBTask child = it.next();
                if (child.isDone()) {
                    it.remove();
                } else if ((tagSingle || tagAbort) && child.getTaskType() == task.getTaskType()) {
                    if (tagSingle) {
                        return false;
                    }
                    if (tagAbort) {
                        child.abort();
                    }
                }
            }
            // Only tasks still pending after the scan count toward the limit of 12. When the list
            // is full, the new task is dropped and false is returned.
            boolean result = tasks.size() < 12;
            if (result) {
                tasks.add(task);
            }
            return result;
        }
    }

    public final boolean removeTask(ICBTask task) {
        synchronized (tasks) {
            return tasks.remove(task);
        }
    }

    public final void clearTasks() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public final Messenger getMessenger() {
        return this.messenger;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
