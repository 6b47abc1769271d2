package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Messenger;

/**
 * Lists the recording backups in the cloud for HandleRecordingActivity; posts 1023. Handler and activity are static, set by the screen before it executes the task.
 */
public final class RecordingTask extends ModuleQueryTask {
    private static RecordingTask instance;
    private static Messenger handler = null;
    private static Context activity = null;

    private RecordingTask() {
        super("autorecordingkey", "recording", 1023);
    }

    public static RecordingTask getInstance() {
        // An AsyncTask executes once, so a finished instance is replaced; an unfinished one is
        // reused.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            instance = new RecordingTask();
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
