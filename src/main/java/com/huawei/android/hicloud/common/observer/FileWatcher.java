/*
 * Passes any of the five watched events in one folder to RecordingObserver.onFileChanged, which
 * debounces them, so the event kind and path matter only to the debug log. pause and resume flip a
 * volatile flag that the FileObserver event thread reads, so a pause takes effect on the next
 * event without locking.
 */
package com.huawei.android.hicloud.common.observer;

import android.os.FileObserver;
import android.util.Log;

import com.huawei.android.hicloud.util.LogUtil;

/**
 * Watches one folder for files being created, written, moved or deleted and reports each change to the
 * recording observer. While paused, events are dropped.
 */
final class FileWatcher extends FileObserver {
    private static final int EVENTS = CREATE | CLOSE_WRITE | MOVED_TO | MOVED_FROM | DELETE;
    private final RecordingObserver owner;
    private volatile boolean paused = false;

    FileWatcher(String path, RecordingObserver owner) {
        super(path, EVENTS);
        this.owner = owner;
    }

    @Override
    public void onEvent(int event, String path) {
        if (paused || path == null) {
            return;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug("FileWatcher", "event " + event + " on " + path);
        }
        owner.onFileChanged();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
