/*
 * Configures the shared module query for the call log. The private constructor fixes the store
 * key, the module checked on each device and the done code. The static setters feed getContext and
 * getMessenger, which the base class reads when the task runs and when it finishes.
 */
package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Messenger;

/**
 * Lists the call log backups in the cloud for HandleCallLogActivity; posts 1021. Handler and activity are static, set by the screen before it executes the task.
 */
public final class CallLogTask extends ModuleQueryTask {
    private static CallLogTask instance;
    private static Messenger handler = null;
    /**
     * Shared by every instance, so the last screen to call the setters gets the result. A null
     * context makes the query post arg1 -5; a null messenger leaves the list stored but unsent.
     */
    private static Context activity = null;

    private CallLogTask() {
        super("autocallloglistkey", "calllog", 1021);
    }

    public static CallLogTask getInstance() {
        // An AsyncTask executes once, so a finished instance is replaced; an unfinished one is
        // reused.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            // A running instance is returned as it is, and calling execute on it again throws
            // IllegalStateException.
            instance = new CallLogTask();
        }
        return instance;
    }

    public static void setHandler(Messenger messenger) {
        handler = messenger;
    }

    public static void setActivity(Context context) {
        activity = context;
    }

    @Override
    protected Context getContext() {
        return activity;
    }

    @Override
    protected Messenger getMessenger() {
        return handler;
    }
}
