package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

public final class FileObserverManager {

    private static FileObserverManager instance = null;

    Context context;

    Handler handler;

    HashMap<String, FileWatcher> watchers = new HashMap<String, FileWatcher>();

    com.huawei.android.hicloud.backup.logic.media.operation.MediaWatcher mediaWatcher;

    FileWatcher innerWatcher = null;

    FileWatcher externalWatcher = null;

    /**
     * Lazily creates the shared instance; createInstance rechecks under the class lock so
     * concurrent first calls build only one.
     */
    public static FileObserverManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new FileObserverManager();
        }
    }

    /**
     * A null context is ignored, keeping the previous context and handler; the handler is only
     * replaced together with a non-null context.
     */
    public void init(Context paramContext, Handler paramHandler) {
        if (paramContext != null) {
            context = paramContext;
            handler = paramHandler;
        }
    }

    /**
     * Each call starts a new thread and returns at once.
     */
    public void startWatchingAsync() {
        WatcherStartThread localc = new WatcherStartThread(this);
        localc.start();
    }

    /**
     * Acts only on innerWatcher and externalWatcher, not on the watchers map; either may be null.
     */
    public void pauseWatching() {
        if (externalWatcher != null) {
            externalWatcher.pause();
        }
        if (innerWatcher != null) {
            innerWatcher.pause();
        }
    }

    public void resumeWatching() {
        if (externalWatcher != null) {
            externalWatcher.resume();
        }
        if (innerWatcher != null) {
            innerWatcher.resume();
        }
    }

    public void stopWatchingAsync() {
        WatcherStopThread localf = new WatcherStopThread(this);
        localf.start();
    }
}
