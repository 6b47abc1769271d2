/*
 * Plain data holder for three values (a check-init flag, a last timestamp and a count), each read
 * and written through its own getter and setter with no validation or defaults beyond Java's zero.
 */
package com.huawei.android.hicloud.sync.persistence.db.dbbean;

public class NDCount {
    private int checkInit;
    private long lastTimeStamp;
    private int ndCount;

    public int getNdCount() {
        return this.ndCount;
    }

    public void setNdCount(int ndCount) {
        this.ndCount = ndCount;
    }

    public int getCheckInit() {
        return this.checkInit;
    }

    public void setCheckInit(int checkInit) {
        this.checkInit = checkInit;
    }

    public long getLastTimeStamp() {
        return this.lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
