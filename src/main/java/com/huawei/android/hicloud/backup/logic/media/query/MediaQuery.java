/*
 * Looks up the server-side directory of the 'recording' or 'video' module and returns it in a
 * Bundle keyed by the module name. On an empty path, an unknown module or any failure it stores a
 * placeholder MediaDirectory with both numbers -1, so that key is filled on every path.
 */
package com.huawei.android.hicloud.backup.logic.media.query;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaQuery extends DbankMediaOperator {
    public final Bundle doQuery(String deviceDir, String module) {
        // Clears an abort raised earlier so it cannot cancel this new query.
        resetAbort();
        Bundle bundle = new Bundle();
        MediaDirectory mediaDirectory = new MediaDirectory(module, -1L, -1L);
        if (deviceDir == null || deviceDir.isEmpty()) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("QueryMedia", "Exit doQuery method. path is null. ");
            }
            bundle.putParcelable(module, mediaDirectory);
        } else if ("recording".equals(module) || "video".equals(module)) {
            if (deviceDir.endsWith(File.separator)) {
                // Removes one trailing separator, so '/sdcard/video/' becomes '/sdcard/video';
                // with two trailing separators one remains.
                deviceDir = deviceDir.substring(0, deviceDir.length() - 1);
            }
            List directories = new ArrayList();
            try {
                directories = this.dbankManager.getServerDirectoryList(module, deviceDir);
                // Only the first directory is used; an empty list throws IndexOutOfBoundsException
                // and falls through to the placeholder.
                bundle.putParcelable(module, (Parcelable) directories.get(0));
            } catch (Exception e) {
                bundle.putParcelable(module, mediaDirectory);
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.errorWithThrowable("QueryMedia", "Exit doQuery method. Exception :", e);
                }
            } finally {
                // Runs after success and failure alike, so releaseQuery is called for each query
                // that reached the manager.
                this.dbankManager.releaseQuery();
            }
        } else {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("QueryMedia", "Exit doQuery method. module is error. ");
            }
            bundle.putParcelable(module, mediaDirectory);
        }
        return bundle;
    }
}
