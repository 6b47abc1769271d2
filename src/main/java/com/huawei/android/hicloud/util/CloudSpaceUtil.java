package com.huawei.android.hicloud.util;

import android.os.AsyncTask;
import android.os.Bundle;

public final class CloudSpaceUtil {
    private static CloudSpaceUtil instance = null;
    public volatile long totalSpace = 0L;
    public volatile long usedSpace = 0L;
    public volatile long availableSpace = 0L;
    public volatile long sharedSpace = 0L;
    AsyncTask<Void, Void, Void> task = null;
    SpaceInfOpr listener = null;

    public interface SpaceInfOpr {
        void onSpaceInfo(Bundle bundle);
    }

    public static CloudSpaceUtil getInstance() {
        if (instance == null) {
            instance = new CloudSpaceUtil();
        }
        return instance;
    }

    public final void setListener(SpaceInfOpr spaceInfOpr) {
        this.listener = spaceInfOpr;
    }

    public final void refreshSpaceInfo() {
        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = new SpaceRefreshTask(this);
        this.task.execute(new Void[0]);
    }
}
