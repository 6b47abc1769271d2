package com.huawei.android.hicloud.task.module;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Messenger;

/**
 * Lists the notepad backups in the cloud for HandleNotepadActivity; posts 1022. Handler and activity are static, set by the screen before it executes the task.
 */
public final class NotepadTask extends ModuleQueryTask {
    private static NotepadTask instance;
    private static Messenger handler = null;
    private static Context activity = null;

    private NotepadTask() {
        super("notepad", "notepad", 1022);
    }

    public static NotepadTask getInstance() {
        // An AsyncTask executes once, so a finished instance is replaced; an unfinished one is
        // reused.
        if (instance == null || AsyncTask.Status.FINISHED.equals(instance.getStatus())) {
            instance = new NotepadTask();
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
