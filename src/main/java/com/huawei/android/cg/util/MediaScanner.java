/*
 * Requests media-store scans of file paths through one MediaScannerConnection. Paths that arrive
 * before the service connects are queued and sent once onMediaScannerConnected fires. The lock
 * guards both the queue and the connected flag.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    boolean connected;
    MediaScannerConnection connection;
    Object lock = new Object();
    // Paths queued until the scanner service is connected
    ArrayList<String> pendingPaths = new ArrayList<>();

    public MediaScanner(Context context) {
        this.connection = new MediaScannerConnection(context, this);
    }

    public final void scanFile(String path) {
        synchronized (this.lock) {
            if (this.connected) {
                // A null MIME type lets the scanner infer the type from the file extension.
                this.connection.scanFile(path, null);
            } else {
                this.pendingPaths.add(path);
                this.connection.connect();
            }
        }
    }

    @Override
    public final void onMediaScannerConnected() {
        synchronized (this.lock) {
            this.connected = true;
            if (!this.pendingPaths.isEmpty()) {
                for (String path : this.pendingPaths) {
                    this.connection.scanFile(path, null);
                }
                // Clearing after the loop, still under the lock, keeps a path from being scanned
                // twice or lost to a concurrent scanFile call.
                this.pendingPaths.clear();
            }
        }
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
