package com.huawei.android.hicloud.backup.logic;

public final class BackupProgress {
    private String label;
    /**
     * Package-private, so BackupOperation sets count directly.
     */
    int count;
    private long timestamp;

    public BackupProgress(String label) {
        this.label = label;
        this.count = 0;
        this.timestamp = 0;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Leaves label null and count and timestamp at 0.
     */
    public BackupProgress() {
    }
}
