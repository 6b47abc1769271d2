package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Messenger;

/**
 * Lists the SMS backups in the cloud for HandleSmsActivity; posts 1020. Handler and activity are static, set by the screen before it executes the task.
 */
public final class SmsTask extends ModuleQueryTask {
    private static SmsTask instance;
    private static Messenger handler = null;
    private static Context activity = null;

    private SmsTask() {
        super("autosmslistkey", "sms", 1020);
    }

    public static SmsTask getInstance() {
        // An AsyncTask executes once, so a finished instance is replaced; an unfinished one is
        // reused.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            instance = new SmsTask();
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
