/*
 * A Callable that checks whether anything is listening on the "filebackup" local socket in the
 * reserved namespace. It answers with the Integer 1 or 0.
 */
package com.huawei.android.hicloud.util;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.huawei.android.remotecontrol.log.HiSyncLog;

import java.io.IOException;
import java.util.concurrent.Callable;

final class FileBackupProbe implements Callable {
    FileBackupProbe() {
    }

    @Override
    public final Object call() {
        // The Integer result is returned as a plain Object to fit the raw Callable.
        return isFileBackupSocketAlive();
    }

    /**
     * Tries to connect to the reserved "filebackup" local socket.
     * Returns 1 if the connection succeeds, 0 otherwise; the socket is always closed.
     */
    private static Integer isFileBackupSocketAlive() {
        LocalSocket socket = null;
        try {
            socket = new LocalSocket();
            // Any exception from creating or connecting the socket counts as the socket being
            // absent.
            socket.connect(new LocalSocketAddress("filebackup", LocalSocketAddress.Namespace.RESERVED));
        } catch (Exception e) {
            HiSyncLog.logError("BackupUtils", "FileBackup Socket is not exist!");
            return 0;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    HiSyncLog.logError("BackupUtils", "Close FileBackup Socket Error!");
                }
            }
        }
        // This line is reached only after a successful connect; the finally block has already
        // closed the socket.
        return 1;
    }
}
