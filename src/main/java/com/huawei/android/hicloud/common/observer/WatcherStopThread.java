/*
 * Stops the watchers a RecordingObserver keeps under _inner and _external on a separate thread,
 * then removes them from its map.
 */
package com.huawei.android.hicloud.common.observer;

final class WatcherStopThread extends Thread {

    final RecordingObserver manager;

    WatcherStopThread(RecordingObserver paramFileObserverManager) {
        super();
        manager = paramFileObserverManager;
    }

    @Override
    public void run() {
        FileWatcher localInnerWatcher = manager.watchers.get("_inner");
        // A missing entry is skipped, so an absent watcher is left alone.
        if (localInnerWatcher != null) {
            localInnerWatcher.stopWatching();
            manager.watchers.remove("_inner");
        }
        FileWatcher localExternalWatcher = manager.watchers.get("_external");
        if (localExternalWatcher != null) {
            localExternalWatcher.stopWatching();
            manager.watchers.remove("_external");
        }
    }
}
