/*
 * Maps a thumbnail type to the status code CloudStatusNotifier sends: type 0 gives 4, and every
 * other type, negative ones included, gives 2.
 */
package com.huawei.android.cg.logic;

import com.huawei.android.cg.upload.CloudStatusNotifier;

/**
 * Tells the client that downloads of a kind stopped for lack of space: originals (thumb type 0)
 * as the manual download status, thumbnails as the file status.
 */
public final class DownloadStateHelper {
    private DownloadStateHelper() {
    }

    public static void updateDownloadState(int thumbType) {
        CloudStatusNotifier.notifyFileStatus(thumbType == 0 ? 4 : 2);
    }
}
