/*
 * Each method reads its source at call time and keeps nothing, so every call gives a fresh figure;
 * the queue counts are the sizes of RequestManager's four download vectors.
 */
package com.huawei.android.cg.utils;

import android.content.Context;

import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.log.PreferenceUtil;
import com.huawei.android.cg.request.task.RequestManager;

/**
 * Counts a download reads before it starts: the failed thumbnail downloads kept in the
 * preferences, the network type, and the downloads the RequestManager queues hold.
 */
public final class NetworkInfoHelper {
    private NetworkInfoHelper() {
    }

    public static int getFailedCount(Context context) {
        return PreferenceUtil.getThumbDownloadFailCount(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.queryNetworkType(context);
    }

    /**
     * Downloads waiting or running.
     */
    public static int getTotalCount(Context context) {
        RequestManager manager = RequestManager.getInstance();
        // Waiting thumbnails and originals plus the running count: 3 and 1 waiting with 2 running
        // give 6. Each size is read separately without a lock, so the sum is a snapshot.
        return manager.getThumbWaitList().size() + manager.getOriginalWaitList().size() + getDownloadingFileCount(context);
    }

    /**
     * Downloads running.
     */
    public static int getDownloadingFileCount(Context context) {
        RequestManager manager = RequestManager.getInstance();
        return manager.getThumbExecList().size() + manager.getOriginalExecList().size();
    }
}
