/*
 * Holds a task's progress value, status, module name, a boolean flag and total and current
 * counters. Every getter and setter is synchronized on the instance, so callers on different
 * threads see consistent values. reset restores all defaults, and the constructor calls it.
 */
package com.huawei.android.hicloud.backup.logic.task.progress;

public final class ProgressInfo {
    private int progress = 0;
    private String moduleName = null;
    private boolean backup = true;
    private int oprStatus = 0;
    private long total = 0;
    private long current = 0;

    public final synchronized void setTotal(long total) {
        this.total = total;
    }

    public final synchronized void setCurrent(long current) {
        this.current = current;
    }

    public ProgressInfo() {
        synchronized (this) {
            reset();
        }
    }

    public final synchronized int getOprStatus() {
        return oprStatus;
    }

    public final synchronized void setOprStatus(int oprStatus) {
        this.oprStatus = oprStatus;
    }

    /**
     * Can also be called later to reuse the instance for another run.
     */
    public final synchronized void reset() {
        this.progress = 0;
        this.moduleName = null;
        this.backup = true;
        this.oprStatus = 0;
        this.total = 0;
        this.current = 0;
    }

    /**
     * Not synchronized, and it leaves out the status, total and current fields.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProgressInfo [progress=").append(this.progress).append(", moduleName=").append(this.moduleName).append(", backup=").append(this.backup).append("]");
        return sb.toString();
    }

    public final synchronized int getProgress() {
        return this.progress;
    }

    public final synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    public final synchronized void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
