/*
 * A single shared instance owns the recording-folder watchers and debounces their events into
 * message 2103 on the handler given to init. startWatching runs WatcherStartThread, which fills
 * the watchers map and the innerWatcher and externalWatcher fields, and stopWatching hands the
 * instance to WatcherStopThread. The changed flag is shared by onFileChanged, resetChanged and
 * onBackupDone under the instance lock. init must therefore supply a handler before events arrive,
 * or they are dropped without setting changed.
 */
package com.huawei.android.hicloud.common.observer;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

/**
 * Watches the recordings folders (through FileWatcher) and tells the backup service's handler,
 * with message 2103, that recordings changed. A burst of changes gives one message; changes that
 * arrive after it was handled are sent again once the running backup is done.
 */
public final class RecordingObserver {
    private static final int MSG_RECORDING_CHANGED = 2103;

    private boolean changed = false;

    private static RecordingObserver instance = null;

    Context context;

    Handler handler;

    /**
     * Keyed "_inner" and "_external"; WatcherStartThread holds this map's lock while it checks and
     * adds, so repeated starts keep one watcher per key.
     */
    HashMap<String, FileWatcher> watchers = new HashMap<String, FileWatcher>();

    com.huawei.android.hicloud.backup.logic.media.operation.MediaWatcher mediaWatcher;

    /**
     * Null until WatcherStartThread runs, and it stays null when that folder is not a directory;
     * pause and resume then skip it.
     */
    FileWatcher innerWatcher = null;

    FileWatcher externalWatcher = null;

    /**
     * Lazily creates the shared instance; createInstance rechecks under the class lock so
     * concurrent first calls build only one.
     */
    public static RecordingObserver getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new RecordingObserver();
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
    public void startWatching() {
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

    public void stopWatching() {
        WatcherStopThread localf = new WatcherStopThread(this);
        localf.start();
    }

    /**
     * Called by the watchers. The first change of a burst queues the message 10 s later.
     */
    synchronized void onFileChanged() {
        // With no handler yet, the event is lost and changed stays false, so a later event can
        // still start a burst.
        if (!changed && handler != null) {
            changed = true;
            handler.sendEmptyMessageDelayed(MSG_RECORDING_CHANGED, 10000L);
        }
    }

    /**
     * The service handles the message: later changes start a new burst.
     */
    public synchronized void resetChanged() {
        changed = false;
    }

    public synchronized void onBackupDone() {
        // Sends immediately only when a change is recorded and no 2103 message is still queued,
        // meaning the delayed one already left the queue without resetChanged being called; a
        // message still queued arrives on its own.
        if (changed && handler != null && !handler.hasMessages(MSG_RECORDING_CHANGED)) {
            handler.sendEmptyMessage(MSG_RECORDING_CHANGED);
        }
    }
}
