/*
 * Queues file paths for the system media scanner until its connection is up, then submits them;
 * paths that arrive later go straight to the scanner. The lock guards connected and pendingPaths,
 * which both scanFile and the connection callback touch, possibly from different threads.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    MediaScannerConnection connection;
    boolean connected;
    Object lock;
    ArrayList <String> pendingPaths;

    public MediaScanner(Context context)
    {
        pendingPaths = new ArrayList<String>();
        lock = new Object();
        connection = new MediaScannerConnection(context, this);
    }

    @Override
    public final void onMediaScannerConnected()
    {
        synchronized(lock)
        {
            connected = true;
            // Drains, in insertion order, every path queued before the connection existed, then
            // empties the queue so no path is scanned twice.
            if (!pendingPaths.isEmpty())
            {
                String paths;
                Iterator<String> iterator = pendingPaths.iterator();
                while (iterator.hasNext())
                {
                    paths = iterator.next();
                    connection.scanFile(paths, null);
                }
                pendingPaths.clear();
            }
        }
    }

    @Override
    public final void onScanCompleted(String s, Uri uri)
    {
    }

    public final void scanFile(String path)
    {
        synchronized (lock)
        {
            if (connected)
            {
                connection.scanFile(path, null);
            } else
            {
                // Each path that arrives before the callback is queued and also asks for a
                // connection.
                pendingPaths.add(path);
                connection.connect();
            }
        }
    }
}
