package com.huawei.android.hicloud.backup.logic.media.query;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.android.hicloud.backup.logic.media.model.MediaDirectory;
import com.huawei.android.util.HiSyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaQuery extends DbankMediaOperator {
    public final Bundle doQuery(String str, String str2) {
        // Clears any earlier abort so that it does not cancel this query.
        resetAbort();
        Bundle bundle = new Bundle();
        // The -1 sizes mark an unknown result. Every failure path stores this object, so the
        // bundle always has an entry under the module key.
        MediaDirectory mediaDirectory = new MediaDirectory(str2, -1L, -1L);
        if (str == null || str.isEmpty()) {
            if (HiSyncLog.isLoggable(6)) {
                HiSyncLog.error("QueryMedia", "Exit doQuery method. path is null. ");
            }
            bundle.putParcelable(str2, mediaDirectory);
        } else if ("recording".equals(str2) || "video".equals(str2)) {
            // Removes only one trailing separator.
            if (str.endsWith(File.separator)) {
                str = str.substring(0, str.length() - 1);
            }
            List arrayList = new ArrayList();
            try {
                arrayList = this.dbankManager.getServerDirectoryList(str2, str);
                // Only the first directory is used. An empty list throws here and the placeholder
                // is stored instead.
                bundle.putParcelable(str2, (Parcelable) arrayList.get(0));
            } catch (Exception e) {
                bundle.putParcelable(str2, mediaDirectory);
                if (HiSyncLog.isLoggable(6)) {
                    HiSyncLog.errorWithThrowable("QueryMedia", "Exit doQuery method. Exception :", e);
                }
            } finally {
                // The query is released on both success and failure.
                this.dbankManager.releaseQuery();
            }
        } else {
            if (HiSyncLog.isLoggable(6)) {
                HiSyncLog.error("QueryMedia", "Exit doQuery method. module is error. ");
            }
            bundle.putParcelable(str2, mediaDirectory);
        }
        return bundle;
    }
}
