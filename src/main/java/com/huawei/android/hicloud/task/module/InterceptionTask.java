/*
 * Configures the shared module query for interception data. The store key "autophonemanagerkey"
 * and the cloud module "phonemanager" go to the base class, as does the done code. getContext and
 * getMessenger return the static values when the base class runs and when it posts its message.
 */
package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Messenger;

/**
 * Lists the interception (phone manager) backups in the cloud for HandleInterceptionActiviy; posts 1024. Handler and activity are static, set by the screen before it executes the task.
 */
public final class InterceptionTask extends ModuleQueryTask {
    private static InterceptionTask instance;
    private static Messenger handler = null;
    /**
     * Static, so they outlive each task instance and every instance reads the same values. A null
     * context makes the query post arg1 -5; a null messenger means the list is stored but nobody
     * is told.
     */
    private static Context activity = null;

    private InterceptionTask() {
        super("autophonemanagerkey", "phonemanager", 1024);
    }

    public static InterceptionTask getInstance() {
        // An AsyncTask executes once, so a finished instance is replaced; an unfinished one is
        // reused.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            // Executing a returned instance that is still running throws IllegalStateException,
            // because an AsyncTask object allows only one execute.
            instance = new InterceptionTask();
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
