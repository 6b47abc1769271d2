/*
 * Runs on its own thread from RecordingObserver.startWatching. Each folder found becomes a
 * FileWatcher bound to the manager and is stored both in the shared map and in the matching
 * manager field.
 */
package com.huawei.android.hicloud.common.observer;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Starts the two watchers of the manager: "_inner" on the recordings folder of the built-in
 * storage, "_external" on the one of the removable card (SECONDARY_STORAGE), where that exists.
 * A watcher already in the map is left running.
 */
final class WatcherStartThread extends Thread {
    final RecordingObserver manager;

    WatcherStartThread(RecordingObserver recordingObserver) {
        super();
        manager = recordingObserver;
    }

    @Override
    public void run() {
        File inner = Environment.getExternalStorageDirectory();
        if (inner != null) {
            manager.innerWatcher = start("_inner", new File(inner, "Recordings"));
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // SECONDARY_STORAGE may list several paths joined by ':', and only the first is
            // watched; for "/storage/sdcard1:/storage/usb" the folder is
            // /storage/sdcard1/Recordings.
            manager.externalWatcher = start("_external", new File(secondary.split(":")[0], "Recordings"));
        }
    }

    private FileWatcher start(String key, File dir) {
        synchronized (manager.watchers) {
            FileWatcher watcher = manager.watchers.get(key);
            // A missing folder yields no watcher, so the manager field becomes null, nothing is
            // stored under the key, and a later start tries again.
            if (watcher == null && dir.isDirectory()) {
                watcher = new FileWatcher(dir.getPath(), manager);
                watcher.startWatching();
                manager.watchers.put(key, watcher);
            }
            return watcher;
        }
    }
}
